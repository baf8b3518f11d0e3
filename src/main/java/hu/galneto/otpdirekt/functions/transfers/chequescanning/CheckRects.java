/*
 * Lays out rotated regions on a camera preview from two detected barcode rectangles: two squares
 * over the barcodes, two code lines and a beneficiary block. The constructor takes a scale from
 * the distance between the barcode centres and a tilt angle alpha from the line joining them. It
 * then places each region with offsetX/offsetY and builds it with createRect. isGood checks once,
 * and caches, whether every region lies inside the preview and the tilt is small; drawOnCanvas
 * uses that to brighten the overlay, and the getters turn regions into clamped crop rectangles.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CheckRects {
	public Path bottomLine;
	public Path topLine;
	public Path rightRedRect;
	public Path leftRedRect;
	public Path beneficiaryRect;
	
	
	/**
	 * Layout-unit distance between the barcode centres; the other constants are in the same units
	 * and are multiplied by redToGreenWidthRatio to become pixels.
	 */
	private static float LEFT_RIGHT_RED_RECT_DIFF = 4.5F;
	
	private static float BOTTOM_LINE_BOTTOM = -1.4F;
	private static float BOTTOM_LINE_LEFT = -16.5F;
	private static float LINE_WIDTH = 27.6F;
	private static float LINE_HEIGHT = 1.5F;
	/**
	 * Measured upward from the bottom line's starting corner.
	 */
	private static float TOP_LINE_VOFFSET = 1.6F; // fr bottom
	/**
	 * maxWidth and maxHeight hold the frame's right and bottom edges, i.e. absolute coordinates,
	 * not sizes.
	 */
	private int previewLeft, previewTop, maxWidth, maxHeight;
	
	private static float BENEFICARY_RIGHT = 0.5F;
	private static float BENEFICARY_BOTTOM = -2.3F;
	private static float BENEFICARY_WIDTH = 12.0F;
	private static float BENEFICARY_HEIGHT = 4.5F;
	
	
	public CheckRects(Rect leftBarCode, Rect rightBarCode, Rect previewFrame) {
		super();
		previewLeft = previewFrame.left;previewTop = previewFrame.top; maxWidth = previewFrame.right; maxHeight = previewFrame.bottom;
		
		
		// barWidth becomes the largest side of either barcode rectangle, so both squares get the
		// same size.
		float barWidth = leftBarCode.height();
		if (barWidth < leftBarCode.width())
			barWidth = leftBarCode.width();
		if (barWidth < rightBarCode.height())
			barWidth = rightBarCode.height();
		if (barWidth < rightBarCode.width())
			barWidth = rightBarCode.width();
		
		float dist =  (float) Math.sqrt((leftBarCode.exactCenterX()-rightBarCode.exactCenterX())*(leftBarCode.exactCenterX()-rightBarCode.exactCenterX())
				+
				(leftBarCode.exactCenterY()-rightBarCode.exactCenterY())*(leftBarCode.exactCenterY()-rightBarCode.exactCenterY()));
		// Example: centres 90 px apart give a ratio of 20, so LINE_WIDTH 27.6 becomes 552 px.
		float redToGreenWidthRatio = dist/LEFT_RIGHT_RED_RECT_DIFF;
		
		// The y difference is negated because screen y grows downward, so positive alpha means the
		// right barcode sits higher. Float division does not throw; equal x values give ±π/2.
		alpha = Math.atan(-(leftBarCode.exactCenterY()-rightBarCode.exactCenterY())/(leftBarCode.exactCenterX()-rightBarCode.exactCenterX()));
		
		float halfBarWidth = (float) Math.sqrt(barWidth*barWidth) / 2;
		
		rightRedRect = new Path();
		float rightPointX, rightPointY;
		// The starting corner is offset from the centre by halfBarWidth along the direction
		// alpha+45°, with y flipped. At alpha 0 and barWidth 40 this is about 14.1 px left and
		// 14.1 px down.
		rightPointX = rightBarCode.exactCenterX() - (float) Math.cos(alpha+Math.PI/4) * halfBarWidth;
		rightPointY = +rightBarCode.exactCenterY() + (float) Math.sin(alpha+Math.PI/4) * halfBarWidth; // +, becouse coordinate system behaviour
		createRect(rightRedRect, rightPointX, rightPointY,barWidth,barWidth, alpha);
		
		
		leftRedRect = new Path();
		float leftPointX, leftPointY;
		leftPointX = leftBarCode.exactCenterX() - (float) Math.cos(alpha+Math.PI/4) * halfBarWidth;
		leftPointY = leftBarCode.exactCenterY() + (float) Math.sin(alpha+Math.PI/4) * halfBarWidth; // +, becouse coordinate system behaviour
		createRect(leftRedRect, leftPointX, leftPointY,barWidth,barWidth, alpha);
		
		float vectorX, vectorY;
		

		bottomLine = new Path();
		vectorX = leftPointX;
		vectorY = leftPointY;
		// Starts from the left square's corner, moving BOTTOM_LINE_LEFT along the tilt and
		// BOTTOM_LINE_BOTTOM across it. At alpha 0 and ratio 20 this is 330 px left and 28 px up.
		vectorX = offsetX(vectorX, redToGreenWidthRatio*BOTTOM_LINE_LEFT, redToGreenWidthRatio*BOTTOM_LINE_BOTTOM, alpha);
		vectorY = offsetY(vectorY, redToGreenWidthRatio*BOTTOM_LINE_LEFT, redToGreenWidthRatio*BOTTOM_LINE_BOTTOM, alpha);
		createRect(bottomLine, vectorX, vectorY,
				redToGreenWidthRatio*LINE_WIDTH,redToGreenWidthRatio*LINE_HEIGHT, alpha);
		
		topLine = new Path();
		// Offsets accumulate: the top line starts TOP_LINE_VOFFSET units above the bottom line's
		// corner.
		vectorX = offsetX(vectorX, 0, -redToGreenWidthRatio*TOP_LINE_VOFFSET, alpha);
		vectorY = offsetY(vectorY, 0, -redToGreenWidthRatio*TOP_LINE_VOFFSET, alpha);
		createRect(topLine, vectorX, vectorY,
				redToGreenWidthRatio*LINE_WIDTH,redToGreenWidthRatio*LINE_HEIGHT, alpha);
		
		
		beneficiaryRect = new Path();
		// The beneficiary block is placed relative to the top line's corner, not the barcodes.
		vectorX = offsetX(vectorX, redToGreenWidthRatio*BENEFICARY_RIGHT, redToGreenWidthRatio*BENEFICARY_BOTTOM, alpha);
		vectorY = offsetY(vectorY, redToGreenWidthRatio*BENEFICARY_RIGHT, redToGreenWidthRatio*BENEFICARY_BOTTOM, alpha);
		createRect(beneficiaryRect, vectorX, vectorY,
				redToGreenWidthRatio*BENEFICARY_WIDTH,redToGreenWidthRatio*BENEFICARY_HEIGHT, alpha);
		
		
	}

	/**
	 * Field initialisers run before the constructor body, so this 0 and rectGoods' null do not
	 * overwrite the constructor's values.
	 */
	private double alpha = 0;
	public boolean isGood()
	{
		// Computed on the first call only; later changes to the public paths are not rechecked.
		if (rectGoods==null)
		{
			checkValide(bottomLine);
			checkValide(topLine);
			checkValide(leftRedRect);
			checkValide(rightRedRect);
			checkValide(beneficiaryRect);
			// The tilt test runs only if no region failed the bounds check; 0.025 rad is about
			// 1.4°.
			if (rectGoods == null)
				rectGoods = (Math.abs(alpha)<0.025);
		}
		
		return rectGoods;
	}
	
	private  Boolean rectGoods = null;
	
	/**
	 * Can only set rectGoods to false, so a single out-of-frame region decides the result.
	 */
	private void checkValide(Path path)
	{
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		
		if (bounds.left<previewLeft)
			rectGoods=false;
		if (bounds.top<previewTop)
			rectGoods=false;
		// Right and bottom edges must stay at least one pixel inside maxWidth and maxHeight.
		if (bounds.right>=maxWidth-1)
			rectGoods=false;
		if (bounds.bottom>=maxHeight-1)
			rectGoods=false;
	}
	
	/**
	 * Moves y by scaleX along the tilt and scaleY across it; at alpha 0 a positive scaleY moves
	 * down the screen.
	 */
	private float offsetY(float vectorY, float scaleX, float scaleY,
			double alpha) {
		return (float) ((float) (vectorY-Math.sin(alpha)*(scaleX))-Math.sin(alpha-Math.PI/2)*(scaleY));
	}

	/**
	 * The x counterpart of offsetY; both must receive the same arguments to move one point.
	 */
	private float offsetX(float vectorX, float scaleX, float scaleY,
			double alpha) {
		return (float) ((float) (vectorX+Math.cos(alpha)*(scaleX))+Math.cos(alpha-Math.PI/2)*(scaleY));
	}

	/**
	 * From the given corner, draws width along angle, then height at angle+90° (upward on screen),
	 * then back by width, ending at the start. Here topLine is simply the target path.
	 */
	private static void createRect(Path topLine, float vectorX, float vectorY, float width, float height,
			double angle) {
		topLine.moveTo(vectorX,vectorY);
		
		float cornerX = (float) Math.cos(angle) * width + vectorX;
		float cornerY = vectorY - (float) Math.sin(angle) * width;
		topLine.lineTo(cornerX,cornerY);
		
		cornerX = cornerX + (float) Math.cos(angle + Math.PI/2) * height;
		cornerY = cornerY - (float) Math.sin(angle + Math.PI/2) * height;
		topLine.lineTo(cornerX,cornerY);
		
		topLine.lineTo(cornerX - (float) Math.cos(angle) * width, cornerY + (float) Math.sin(angle) * width);
		// close the rectangle at the starting point
		topLine.lineTo(vectorX,vectorY);
		
	}

	/**
	 * setColor resets the paint's alpha from each colour, so each group is brightened separately.
	 * When isGood is true, alpha rises by 4/3, e.g. 150 to 200.
	 */
	public void drawOnCanvas(Canvas canvas, Paint paint, int lineColor, int leftBarCodeColor, int rightBarCodeColor) {
		paint.setColor(lineColor);
		if (isGood())
			paint.setAlpha((4*paint.getAlpha())/3);
		if (bottomLine!=null)
			canvas.drawPath(bottomLine, paint);
		if (topLine!=null)
			canvas.drawPath(topLine, paint);

		paint.setColor(leftBarCodeColor);
		if (isGood())
			paint.setAlpha((4*paint.getAlpha())/3);
		if (leftRedRect!=null)
			canvas.drawPath(leftRedRect, paint);
		if (rightRedRect!=null)
			canvas.drawPath(rightRedRect, paint);
		
		paint.setColor(rightBarCodeColor);
		if (isGood())
			paint.setAlpha((4*paint.getAlpha())/3);
		if (beneficiaryRect!=null)
			canvas.drawPath(beneficiaryRect, paint);
		
	}
	
	public Rect getBottomLineRectForImage(int w, int h)
	{
		// Uses ratio 1 with no offset, so the result is the path bounds in preview coordinates,
		// clamped.
		return getRectByRatioWithCut(bottomLine, 1,
				0,0);
	}

	public Rect getTopLineRectForImage(int w, int h)
	{
		return getRectByRatioWithCut(topLine, 1,
				0,0);
	}
	
	public Rect getBeneficiaryRectForImage(int w, int h)
	{
		return getRectByRatioWithCut(beneficiaryRect, 1,
				0,0);
	}
	
	public Rect getRectByRatioWithCut(Path rectPoints, float ratio, int cutLeft,int cutTop)
	{
		Rect ret = getRectByRatio(rectPoints, ratio, cutLeft, cutTop);
		// Left and top are clamped to 0, and right and bottom to one less than maxWidth and
		// maxHeight.
		if (ret.left < 0)
			ret.left = 0;
		if (ret.top<0)
			ret.top = 0;
		if (ret.right>=maxWidth)
			ret.right = maxWidth-1;
		if (ret.bottom>=maxHeight)
			ret.bottom = maxHeight-1;
		return ret;
	}
	
	public static Rect getRectByRatio(Path rectPoints, float ratio, int cutLeft,int cutTop)
	{
		RectF bounds = new RectF();
		rectPoints.computeBounds(bounds, true);
		// Shifts the bounds by the cut, then scales and truncates toward zero. Example: left 10.7
		// with cut 5 and ratio 2 gives 11.4, which becomes 11.
		bounds.offset(-cutLeft, -cutTop);
		
		Rect ret = new Rect();
		ret.left = (int)(bounds.left*ratio);
		ret.right = (int)(bounds.right*ratio);
		ret.top = (int)(bounds.top*ratio);
		ret.bottom = (int)(bounds.bottom*ratio);
		
		return ret;
	}
}
