package com.renretro.figures.common.drawing.util;

public interface TextMeasurer {
    /**
     * 测量一段文本的尺寸。
     *
     * @param text     文本内容
     * @param size     字号
     * @param bold     粗体
     * @param italic   斜体
     * @param viewport 用于测量的 Viewport
     * @return 文本尺寸
     */
    Vector measureText(String text, int size, boolean bold, boolean italic, Viewport viewport);
}
