/*
 * Collects one page of index entries. Each distinct entry passed to add is counted, but only those
 * whose arrival position falls in [start, finish) are kept. getTotal reports the count so far, and
 * hasMore reports whether that count has reached the page end.
 */
package com.renretro.viewer.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexDataSet implements Serializable {
	private static final long serialVersionUID = -5113715625842517879L;
	private List<IndexData> indexDataList = null;
	private int addCalls;
	private int requestedStartIndex = 0;
	private int requestedFinishIndex = 0;
	
	public IndexDataSet (int requestedStartIndex, int requestedFinishIndex){
		this.requestedStartIndex = requestedStartIndex;
		this.requestedFinishIndex = requestedFinishIndex;
		indexDataList = new ArrayList<IndexData>();
		addCalls = 0;
	}
	
	/**
	 * Leaves the list null, so add needs the other constructor.
	 */
	public IndexDataSet (){}
	
	public void add (String stamp, String description, String stemName ){
		IndexData indexData = new IndexData ();
		indexData.setup (stamp, description, stemName);
		// Only kept entries are checked, so a repeat of a skipped entry is counted again.
		if (indexDataList.contains(indexData) ) return;
		// With start 10 and finish 20, the eleventh through twentieth counted entries are kept.
		if (addCalls >= requestedStartIndex && addCalls < requestedFinishIndex){
			indexDataList.add (indexData);
		}
		addCalls++;
	}
	
	public boolean hasMore(){
		return addCalls >= requestedFinishIndex;
	}
	
	public int getTotal(){
		return addCalls;
	}
	
	public List<IndexData> getResults(){
		return indexDataList;
	}
}
