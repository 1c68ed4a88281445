/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view. On every draw
 * it rebuilds the bounds from the current width and height, refills its reused path with a rounded
 * rectangle and clips the canvas. Only then does it let ImageView draw the image.
 */
package com.selvonor.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

class GSRoundedImageView : ImageView {

    private var rect: RectF? = null
    private var path: Path? = null
    /**
     * The radius is in canvas units, that is pixels, not dp, so the corners look smaller on dense
     * screens.
     */
    private val radius = 12f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * All three constructors call this, so the path exists before the first draw.
     */
    private fun init() {
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        rect = RectF(
                0f, 0f,
                this.width.toFloat(),
                this.height.toFloat()
        )

        path?.let { path ->
            //apply rounded corners
            path.reset()
            // Without the reset, each draw would add another rectangle to the same path.
            path.addRoundRect(rect!!, radius, radius, Path.Direction.CW)
            // The clip must come before super.onDraw so that the image's pixels outside the
            // rounded corners are dropped.
            canvas.clipPath(path)
        }

        super.onDraw(canvas)
    }
}
