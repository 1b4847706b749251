/*
 * Measures as a plain ImageView would, then keeps that height and sets the width to twice it.
 */
package ir.ellalix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose width is always twice its height.
 */
public class DoubleWidthImageView extends ImageView
{
	public DoubleWidthImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width spec is ignored here: a measured height of 48 gives a width of 96, even past
		// what the parent allowed.
		setMeasuredDimension(getMeasuredHeight() * 2, getMeasuredHeight());
	}
}
