package com.renretro.figures.common.drawing.util;

import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.util.PrimitiveRGB;

@SuppressWarnings("ALL")
public interface Element {
    int MAX_CHANNEL = 255;

    /**
     * 绘制标签
     *
     * @param x     X
     * @param y     Y
     * @param w     W
     * @param h     H
     * @param label 文本内容
     */
    void drawLabel(double x, double y, int w, int h, String label);

    /**
     * 绘制文本
     *
     * @param text      文本内容
     * @param size      字号
     * @param bold      粗体
     * @param italic    斜体
     * @param underline 下划线
     * @param color     颜色
     * @param bounds    Text 位置
     */
    void drawText(String text, int size, boolean bold, boolean italic, boolean underline, PrimitiveRGB color, Bounds bounds);

    /**
     * 在给定区域内绘制文本
     *
     * @param text
     * @param bounds
     * @param align
     */
    void drawTextAt(String text,Bounds bounds, Vector align);

    /**
     * @param bounds Bounds
     * @param from   第一个颜色
     * @param to     第二个颜色
     * @param alpha
     */
    void fillGradientRect(Bounds bounds, PrimitiveRGB from, PrimitiveRGB to, int alpha);

    /**
     * @param lineWidth 线条宽度
     * @param color     颜色
     * @param alpha
     */
    void drawLine(Point p1, Point p2, double lineWidth, PrimitiveRGB color, int alpha);

    /**
     * @param bounds Bounds
     * @param radius 弯角半径
     * @param color  颜色
     * @param alpha
     */
    void drawFrame(Bounds bounds, double radius, PrimitiveRGB color, int alpha);

    /**
     * @param bounds Bounds
     * @param color  颜色
     * @param alpha
     */
    void drawFrame(Bounds bounds, PrimitiveRGB color, int alpha);

    /**
     * 为Bounds 填充颜色
     * @param bounds Bounds
     * @param color  颜色
     */
    void fillRect(Bounds bounds, PrimitiveRGB color);

    /**
     * Paints a model member.
     *
     * @param member Entity
     * @param bounds Bounds
     * @param scale
     */
    void drawMember(IModelMember member, Bounds bounds, double scale);

    /**
     * 画笔本体
     *
     * @return 画笔
     */
    Session getPen();

    /**
     * @return 当前的 Viewport
     */
    Viewport getFont();

    /**
     * @param viewport Viewport
     * @param pen      画笔
     * @return 派生出的 Element
     */
    Element derive(Viewport viewport, Session pen);

    /**
     * @return Bounds
     */
    Bounds getBounds();

    /**
     * 重置背景
     */
    void clear();

    /**
     * @param point 起点
     */
    void moveTo(Point point);

    /**
     * @param point 终点
     */
    void lineTo(Point point);

    /**
     * 连接两点
     *
     * @param exitPoint
     * @param entryPoint
     */
    void drawConnector(Point exitPoint, Point entryPoint);

    /**
     * 绘制 Marker
     *
     * @param radius
     * @param fillinner
     * @param color
     * @param width
     * @param horizon
     * @param vertical
     */
    void drawMarker(double radius, boolean fillinner, PrimitiveRGB color, int width, boolean horizon, boolean vertical);

    /**
     * 设置剪切区域
     *
     * @param bounds
     */
    void setClip(Bounds bounds);
}
