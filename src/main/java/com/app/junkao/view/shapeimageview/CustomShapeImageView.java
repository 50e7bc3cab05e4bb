/*
 * On every draw, builds an outline path from the view size, the border width and the shape. It
 * clips the picture to that path unless only the border is wanted, then strokes the border along
 * the same path. The constructor reads the attributes once into final fields.
 */
package com.app.junkao.view.shapeimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.junkao.R;

/**
 * An ImageView drawn in a shape (attribute shape): rectangle, circle, or arc, a rectangle with
 * rounded corners (roundRadius for all, or leftTopRadius, rightTopRadius, rightBottomRadius and
 * leftBottomRadius each). imageBorderWidth and borderColor draw a border; with onlyDrawBorder the
 * picture keeps its own outline and only the border follows the shape.
 */
public class CustomShapeImageView extends ImageView {

	private static final int SHAPE_RECTANGLE = 0;
	private static final int SHAPE_CIRCLE = 1;

	private final int shape;
	/**
	 * Eight values, an x and a y radius for each corner, in the order Path.addRoundRect reads
	 * them: left top, right top, right bottom, left bottom.
	 */
	private final float[] radii = new float[8];
	private final boolean onlyDrawBorder;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF bounds = new RectF();

	public CustomShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
		shape = a.getInt(R.styleable.CustomShapeImageView_shape, SHAPE_RECTANGLE);
		float round = a.getDimension(R.styleable.CustomShapeImageView_roundRadius, 0);
		int[] corners = {R.styleable.CustomShapeImageView_leftTopRadius, R.styleable.CustomShapeImageView_rightTopRadius,
				R.styleable.CustomShapeImageView_rightBottomRadius, R.styleable.CustomShapeImageView_leftBottomRadius};
		for (int i = 0; i < corners.length; i++) {
			// Both radii of a corner come from that corner's own attribute, and fall back to
			// roundRadius when it is unset.
			radii[2 * i] = radii[2 * i + 1] = a.getDimension(corners[i], round);
		}
		borderPaint.setStrokeWidth(a.getDimension(R.styleable.CustomShapeImageView_imageBorderWidth, 0));
		borderPaint.setColor(a.getColor(R.styleable.CustomShapeImageView_borderColor, Color.WHITE));
		onlyDrawBorder = a.getBoolean(R.styleable.CustomShapeImageView_onlyDrawBorder, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is inset by half the stroke so the border stays inside the view. A 4px border
		// on a 100x80 view gives bounds 2..98 by 2..78, and for a circle a radius of min(96, 76) /
		// 2 = 38.
		float inset = borderPaint.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		path.reset();
		// Any shape value other than 0 or 1 draws the rounded rectangle.
		if (shape == SHAPE_CIRCLE) {
			path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
		} else if (shape == SHAPE_RECTANGLE) {
			path.addRect(bounds, Path.Direction.CW);
		} else {
			path.addRoundRect(bounds, radii, Path.Direction.CW);
		}
		if (onlyDrawBorder) {
			super.onDraw(canvas);
		} else {
			// Save and restore keep the clip away from the border, which is drawn afterwards.
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
		}
		// A Paint with stroke width 0 would still draw a one-pixel hairline, so a zero width means
		// no border.
		if (borderPaint.getStrokeWidth() > 0) {
			canvas.drawPath(path, borderPaint);
		}
	}
}
