/*
 * Holds one collage cell as a polygon whose points are fractions of the layout, with 0 and 1 on
 * its outer edges, plus its bounding box. getCurrentPoint scales a corner to view pixels and, for
 * nonzero roundness, moves it inward: first off any edge lying on the layout border, then along
 * the direction between its two edges. getDefaultRegion rasterizes the unrounded outline so that
 * step can test which side is inside.
 */
package com.miritix.camera.android.collage.entity;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.miritix.camera.android.collage.utils.RoundPathUtil;
import com.miritix.camera.android.util.Line;
import com.miritix.camera.android.util.MathUtil;

public class SingleBlock {

	private final PointF[] mPointArray;

	private final int mPointNumber;

	private final RectF mBound;

	public SingleBlock(PointF... array) {
		mPointArray = array;
		mPointNumber = mPointArray.length;
		// Fewer than three points cannot form a polygon, so this throws before any bound is
		// computed.
		if (mPointNumber < 3) {
			throw new RuntimeException("Block points number must >= 3");
		}
		mBound = new RectF();
		PointF p = getPoint(0);
		float minX = p.x;
		float minY = p.y;
		float maxX = p.x;
		float maxY = p.y;
		// One pass keeps the min and max of x and y, so mBound is the polygon's axis-aligned box
		// in the same fractional units.
		for (int i = 1; i < mPointNumber; i++) {
			p = getPoint(i);
			if (minX > p.x) {
				minX = p.x;
			}
			if (minY > p.y) {
				minY = p.y;
			}
			if (maxX < p.x) {
				maxX = p.x;
			}
			if (maxY < p.y) {
				maxY = p.y;
			}
		}
		mBound.set(minX, minY, maxX, maxY);
	}

	public int getPointNumber() {
		return mPointNumber;
	}

	public PointF getPoint(int index) {
		return mPointArray[index];
	}

	public RectF getBound() {
		return mBound;
	}

	/**
	 * Scratch objects for getDefaultRegion, created on its first call and reused afterwards.
	 */
	private Path mDefaultPath;
	private RectF mPathRect;
	private Region mDefaultRegion;
	private Region mCacheRegion;

	/**
	 * 
	 * @param index
	 *            The index of points in block
	 * @param trueWidth
	 *            The width which fit the editview
	 * @param trueHeight
	 *            The height which fit the editview
	 * @param round
	 *            0-100
	 */
	public PointF getCurrentPoint(int index, float trueWidth,
			float trueHeight, float round) {
		// With no rounding the corner is just the stored point scaled by the view size.
		if (round == 0) {
			PointF p = getPoint(index);
			return new PointF(p.x * trueWidth, p.y * trueHeight);
		}
		// round is a percentage of RoundPathUtil.MAX_DISTANCE_SIZE: round 50 gives half of it, and
		// each border edge then shifts the corner by half of that.
		float distance = round / 100f * RoundPathUtil.MAX_DISTANCE_SIZE;
		float translateX = 0;
		float translateY = 0;
		PointF p1;
		PointF p2;
		PointF p3;
		// The first and last indices wrap around, so the corner's previous and next neighbours
		// always exist.
		if(index == 0) {
			p1 = getPoint(mPointNumber - 1);
			p2 = getPoint(index);
			p3 = getPoint(index + 1);
		} else if (index == (mPointNumber - 1)) {
			p1 = getPoint(index - 1);
			p2 = getPoint(index);
			p3 = getPoint(0);
		} else {
			p1 = getPoint(index - 1);
			p2 = getPoint(index);
			p3 = getPoint(index + 1);
		}




		PointF p5 = new PointF(p2.x * trueWidth, p2.y * trueHeight);
		Line l1 = new Line(p1.x * trueWidth, p1.y * trueHeight, p5.x, p5.y);
		Line l2 = new Line(p5.x, p5.y, p3.x * trueWidth, p3.y * trueHeight);
		// Unrounded outline of this block, used below to probe which side of the corner is inside.
		Region doplateRegion = getDefaultRegion(trueWidth, trueHeight);
		// 对平行线的中心点位移
		if (l1.isHrizontal()) {
			//Y the same
			if (p1.y == 0) {
				// An edge on the top border (y 0) pushes the corner down and one on the bottom
				// border (y 1) pushes it up; vertical border edges do the same along x.
				translateY += distance / 2;
			} else if (p1.y == 1) {
				translateY += -distance / 2;
			}
		} else if (l1.isVertical()) {
			//X the same
			if (p1.x == 0) {
				translateX += distance / 2;
			} else if (p1.x == 1) {
				translateX += -distance / 2;
			}
		}

		if (l2.isHrizontal()) {
			//Y the same
			if (p3.y == 0) {
				translateY += distance / 2;
			} else if (p3.y == 1) {
				translateY += -distance / 2;
			}
		} else if (l2.isVertical()) {
			//X the same
			if (p3.x == 0) {
				translateX += distance / 2;
			} else if (p3.x == 1) {
				translateX += -distance / 2;
			}
		}

		// When both axes moved, the corner sits between two border edges and is simply offset.
		if (translateX != 0 && translateY != 0) {
			p5.offset(translateX, translateY);
		} else {
			// With only x moved, the new y is read from the first edge that is not vertical, so
			// the corner stays on that edge's line.
			if (translateX != 0) {
				float newX = p5.x + translateX;
				float newY;
				if(l1.isVertical()) {
					//the last line is vertical
					if(l2.isVertical()) {
						newY = p5.y;
					} else {
						newY = l2.getY(newX);
					}
				} else {
					if(l1.isVertical()) {
						newY = p5.y;
					} else {
						newY = l1.getY(newX);
					}
				}
				p5.set(newX, newY);
			} else if (translateY != 0) {
				float newY = p5.y + translateY;
				float newX;
				if(l1.isHrizontal()) {
					//the last line is horizontal
					if(l2.isHrizontal()) {
						newX = p5.x;
					} else {
						newX = l2.getX(newY);
					}
				} else {
					if(l1.isHrizontal()) {
						newX = p5.x;
					} else {
						newX = l1.getX(newY);
					}
				}
				p5.set(newX, newY);
			}
		}

		PointF cache = new PointF(p5.x, p5.y);
		PointF mp1 = new PointF(p1.x - p2.x, p1.y - p2.y);
		PointF mp3 = new PointF(p3.x - p2.x, p3.y - p2.y);
		int cos1 = MathUtil.getLocation(mp1.x, mp1.y);
		int cos2 = MathUtil.getLocation(mp3.x, mp3.y);
		double k1 = MathUtil.getDegreeFromX(l1, cos1);
		double k2 = MathUtil.getDegreeFromX(l2, cos2);
		double deltaDegree = Math.abs(k2 - k1);
		// The smaller of the two ways around is kept, so the corner angle never exceeds 180
		// degrees.
		deltaDegree = Math.min(deltaDegree, 360 - deltaDegree);
		float mx = 0, my = 0;
		double half = deltaDegree / 2;
		double md = distance / 2f;
		// b is the distance along the bisector to a point half the inset from both edges: for a 90
		// degree corner half is 45 and b is md / sin 45, about 1.41 times md.
		double b = md / Math.sin(Math.toRadians(half));

		double k = (k1 + k2) / 2;

		// For 90 or 270 the move is vertical, where tan would be unbounded; a step down is probed
		// and flipped to up if that point is outside.
		if (k == 90 || k == 270) {
			cache.offset(0, (float) b);
			if (doplateRegion.contains((int) cache.x, (int) cache.y)) {
				my = (float) b;
			} else {
				my = -(float) b;
			}
		} else if (k == 180) {
			// For 180 the move is horizontal, probed to the right first.
			cache.offset((float) b, 0);
			if (doplateRegion.contains((int) cache.x, (int) cache.y)) {
				mx = (float) b;
			} else {
				mx = -(float) b;
			}
		} else {
			// Folding k into 0 to 90 degrees gives delta, so mx and my start as non-negative parts
			// of b and the branches below only choose their signs.
			double tan = Math.tan(Math.toRadians(k));
			double delta = Math.abs(Math.toDegrees(Math.atan(tan)));
			mx = (float) (b * Math.cos(Math.toRadians(delta)));
			my = (float) (b * Math.sin(Math.toRadians(delta)));

			if (translateX != 0 && translateY != 0) {
				if (translateX < 0) {
					mx = -mx;
				}
				if (translateY < 0) {
					my = -my;
				}
			} else if (translateX != 0) {
				if (translateX < 0) {
					mx = -mx;
				}
				// With the x sign fixed by the push, y follows the slope: for a positive tangent,
				// moving right also means moving up.
				if (tan > 0) {
					if (mx > 0) {
						my = -my;
					}
				} else {
					if (mx < 0) {
						my = -my;
					}
				}
			} else if (translateY != 0) {
				if (translateY < 0) {
					my = -my;
				}
				if (tan > 0) {
					if (my > 0) {
						mx = -mx;
					}
				} else {
					if (my < 0) {
						mx = -mx;
					}
				}
			} else {
				// With no border push, signs come from probing: for a positive tangent the point
				// left and down is tried, and if it is outside the move goes right and up.
				if (tan > 0) {
					cache.offset(-mx, my);
					if (doplateRegion.contains((int) cache.x, (int) cache.y)) {
						mx = -mx;
					} else {
						my = -my;
					}
				} else {
					// For a negative tangent the left-up point is tried; if it is outside, the
					// move stays right and down.
					cache.offset(-mx, -my);
					if (doplateRegion.contains((int) cache.x, (int) cache.y)) {
						mx = -mx;
						my = -my;
					}
				}
			}

		}

		p5.offset(mx, my);
		return p5;
	}

	/**
	 * Rebuilds the unrounded outline for the given size on each call; the returned region is
	 * shared and overwritten by the next call.
	 */
	private Region getDefaultRegion(float trueWidth, float trueHeight) {
		if (mDefaultPath == null) {
			mDefaultPath = RoundPathUtil.getFitPath(this, trueWidth, trueHeight, 0,
					0);
			mPathRect = new RectF();
			mDefaultRegion = new Region();
			mCacheRegion = new Region();
		} else {
			RoundPathUtil.getFitPath(mDefaultPath, this, trueWidth, trueHeight, 0, 0);

		}
		mDefaultPath.computeBounds(mPathRect, false);
		mCacheRegion.set((int) mPathRect.left, (int) mPathRect.top,
				(int) mPathRect.right, (int) mPathRect.bottom);
		// setPath needs a clip region, and the path's own bounding box, truncated to ints, serves
		// as it.
		mDefaultRegion.setPath(mDefaultPath, mCacheRegion);
		return mDefaultRegion;
	}
}
