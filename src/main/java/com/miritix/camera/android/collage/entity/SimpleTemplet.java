/*
 * Collects the blocks of one collage layout for a given ratio, pairing each block with an IAttr
 * status in a parallel list and growing a bounding rectangle as blocks are added. Both addBlock
 * overloads keep the two lists and mBlockNumber in step.
 */
package com.miritix.camera.android.collage.entity;

import android.graphics.RectF;

import com.miritix.camera.android.collage.entity.attr.IAttr;
import com.miritix.camera.android.collage.entity.attr.PreAttr;

import java.util.ArrayList;

public class SimpleTemplet {

	private ArrayList<SingleBlock> mBlockList = new ArrayList<SingleBlock>();

	/**
	 * Index i holds the status of block i; the one-argument addBlock fills it with
	 * PreAttr.createDefaultAttr().
	 */
	private ArrayList<IAttr> mPreStatus = new ArrayList<>();
    
	private Ratio.RATIO mType;

	private int mBlockNumber;

	/**
	 * Starts empty; RectF.union replaces an empty rect with the first block's bound and then
	 * widens it, while a bound with zero width or height leaves it unchanged.
	 */
	private final RectF mBound = new RectF();

	public SimpleTemplet(Ratio.RATIO type) {
		mType = type;
		mBlockNumber = 0;
	}

	public SingleBlock getBlock(int index) {
		return mBlockList.get(index);
	}

	public IAttr getPreStatus(int index) {
		// Indices at or past the block count give null instead of throwing; a negative index still
		// throws from the list.
		if(index < mBlockNumber) {
			return mPreStatus.get(index);
		} else {
			return null;
		}
	}

	public void addBlock(SingleBlock block) {
		mBlockList.add(block);
		mPreStatus.add(PreAttr.createDefaultAttr());
		mBound.union(block.getBound());
		mBlockNumber++;
	}

	public void addBlock(SingleBlock block, IAttr status) {
		mBlockList.add(block);
		mPreStatus.add(status);
		mBound.union(block.getBound());
		mBlockNumber++;
	}

	public int getBlockNumber() {
		return mBlockNumber;
	}

	public Ratio.RATIO getType() {
		return mType;
	}

	/**
	 * The live rect is returned, so later addBlock calls change what callers already hold.
	 */
	public RectF getBound() {
		return mBound;
	}
}
