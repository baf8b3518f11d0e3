/*
 * Draws a tinted overlay on the camera preview that shows where to place a cheque: rounded clear
 * windows for the two code lines, the beneficiary field and two red-square guides. setPreviewRect
 * must run first, because it builds the guide shapes and the two cached background bitmaps;
 * setPreviewSize must run before setFoundRects. onDraw uses the green background once the detected
 * rectangles report good. setFoundRects maps detections from camera-frame pixels into view
 * coordinates. The get*Rect methods map guide or detected shapes back to image pixels for
 * ProcessImageTask.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.util.ILanguageProperties;

public class PanelOverPreview extends View {
  public static final float DIVIDE_RECT_SIZE=3.25f;
  
  /**
   * Alpha 135 of 255 keeps the preview visible; the reddish tint is used until a good detection,
   * then the greenish one below.
   */
  private static int BG_COLOR = Color.argb(135,150,100,100);
  private static int BG_COLOR_GOOD = Color.argb(135,100,150,100);
  public static int STROKE_COLOR = Color.argb(255, 255, 255, 255);
  /**
   * Seconds each of the two help texts stays in the title, used by drawOutInfoText.
   */
  private static int TEXT_CHANGE_TIME = 3;
  /**
   * Guide shapes in view coordinates, built by setPreviewRect; foundRects holds the detected ones
   * and is null when nothing was found.
   */
  private CheckRects checkRects;
  private CheckRects foundRects;
  /**
   * Stroke width in dp, turned into pixels in the constructor; ROUND_CORNER_CONST gives the corner
   * radius as a multiple of that width.
   */
  private static float STROKE_WIDTH_CONST = 3f;
  private static float ROUND_CORNER_CONST = 1.9f;
  /**
   * Part of this view covered by the camera preview, in view coordinates; null until
   * setPreviewRect.
   */
  private Rect previewRect=null;
  private Camera.Size previewSize = null;
  private float paintWidth = 0;
  /**
   * Optional bitmap drawn at the view's top-left over everything else in either drawing mode.
   */
  Bitmap bmp;
  private Paint textPaint = new Paint();

  /**
   * Margins are fractions of the preview width and height; the square size and both square offsets
   * are fractions of the width left after the side margins.
   */
  private static float MARGIN_LEFT=0.06f;
  private static float MARGIN_RIGHT=0.06f;
  private static float MARGIN_BOTTOM=0.1f;
  private static float RED_SQUARE_SIZE =0.083333333f;
  private static float LEFT_RED_SQUARE_LEFT = 0.611111111f;
  private static float RIGHT_RED_SQUARE_LEFT = 0.777777778f;

  private boolean refreshCanvas = true;

  /**
   * Built once by setPreviewRect and reused on every draw.
   */
  Bitmap bgBitmap = null;
  Bitmap bgBitmapGood = null;
  private CameraActivity cameraActivity = null;

  public PanelOverPreview(CameraActivity activity) {
    super(activity);
    this.cameraActivity = activity;

    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

    // Converts dp to pixels, e.g. density 2 gives a 6 px stroke; the text size is 30 dp the same
    // way.
    paintWidth = STROKE_WIDTH_CONST * displaymetrics.density;
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.textPaint.setTextSize(30 * displaymetrics.density);
    this.textPaint.setColor(Color.WHITE);
    this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

  }

  public void setRefreshCanvas(boolean refreshCanvas) {
    this.refreshCanvas = refreshCanvas;
  }

  public CheckRects getFoundRects() {
    return foundRects;
  }

  /**
   * False until both the preview area and a detection exist.
   */
  public boolean isGoodFoundRects() {
    if (previewRect == null || foundRects == null) {
      return false;
    }
    return foundRects.isGood();
  }

  /**
   * Inputs are in camera-frame pixels; if either is null the detection is cleared and the overlay
   * returns to the red background.
   */
  public void setFoundRects(Rect leftPaint, Rect rightPaint) {
    this.foundRects = null;
    if (leftPaint != null && rightPaint != null) {
      leftPaint = getRectByPreviewRatio(leftPaint);
      rightPaint = getRectByPreviewRatio(rightPaint);
      
      leftPaint.offset(previewRect.left,previewRect.top);
      rightPaint.offset(previewRect.left,previewRect.top);
      
      this.foundRects = new CheckRects(leftPaint, rightPaint,previewRect);
    }
    // postInvalidate queues a redraw and may be called from a non-UI thread.
    this.postInvalidate();
  }

  /**
   * One ratio taken from the widths scales both axes, and int casts truncate: preview 1080 wide
   * over a 1920-wide frame gives 0.5625, so a left edge of 400 becomes 225.
   */
  private Rect getRectByPreviewRatio(Rect paint) {
    Rect ret = new Rect();
    float ratio = (previewRect.width() * 1.0f / previewSize.width);
    ret.left = (int) (paint.left * ratio);
    ret.right = (int) (paint.right * ratio);
    ret.top = (int) (paint.top * ratio);
    ret.bottom = (int) (paint.bottom * ratio);
    return ret;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // In refresh mode the background and title help text are redrawn too; otherwise only the
    // optional bitmap is drawn.
    if (this.refreshCanvas) {
      drawBG(canvas);
      if(bmp != null) {
        canvas.drawBitmap(bmp, 0, 0, new Paint());
      }
      drawOutInfoText(canvas);
    } else {
      super.onDraw(canvas);
      if(bmp != null) {
        canvas.drawBitmap(bmp, 0, 0, new Paint());
      }

    }
  }




  private void drawOutInfoText(Canvas canvas) {
    ILanguageProperties lang = OTPCommunicationFactory.languageInstance();
    // Whole seconds divided by three, then parity: at 7000 ms, 7000/3/1000 = 2, so helptext2; at
    // 9000 ms it is 3, so helptext1. The title only changes when something triggers a redraw.
    long time = System.currentTimeMillis() / TEXT_CHANGE_TIME / 1000 % 2;
    if (time == 0) {
      cameraActivity.setTitleTextView(lang.getMessage("mobilalkalmazas.ui.checkReading.helptext2"));
    } else {
      cameraActivity.setTitleTextView(lang.getMessage("mobilalkalmazas.ui.checkReading.helptext1"));
    }
  }

  private void drawBG(Canvas canvas) {
    // Draws nothing until setPreviewRect has built both bitmaps.
    if( bgBitmap != null && bgBitmapGood != null) {
      Bitmap bitmapToDraw = bgBitmap;
      if(this.foundRects != null && foundRects.isGood()) {
        bitmapToDraw = bgBitmapGood;
      }
      canvas.drawBitmap(bitmapToDraw, previewRect.left, previewRect.top, textPaint);
    }
  }

  /**
   * Fills a preview-sized bitmap with the tint, then cuts stroked clear windows out of it. The
   * guide paths are in view coordinates, so each bound is shifted by the preview origin into
   * bitmap coordinates.
   */
  private Bitmap createBG(boolean good) {
    Bitmap bgBitmap = Bitmap.createBitmap(previewRect.width(), previewRect.height(), Bitmap.Config.ARGB_4444);
    bgBitmap.copy(Bitmap.Config.ARGB_4444, true);
    Canvas canvas = new Canvas(bgBitmap);
    Paint paintWithBorder = new Paint();

    paintWithBorder.setAntiAlias(true);
    if(good) {
      paintWithBorder.setColor(BG_COLOR_GOOD);
    } else {
      paintWithBorder.setColor(BG_COLOR);
    }
    paintWithBorder.setStyle(Paint.Style.FILL);
    Rect boundsPreview = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
    canvas.drawRect(boundsPreview, paintWithBorder);
    paintWithBorder.setStrokeCap(Paint.Cap.ROUND);
    paintWithBorder.setStyle(Paint.Style.STROKE);
    paintWithBorder.setStrokeWidth(paintWidth);
    paintWithBorder.setColor(STROKE_COLOR);
    paintWithBorder.setTextAlign(Paint.Align.RIGHT);

    RectF beniRectF = new RectF();
    checkRects.beneficiaryRect.computeBounds(beniRectF, true);

    float lineHeight = beniRectF.height();
    // Caption text scales with the beneficiary field: a 90 px tall field gives 20 px text.
    paintWithBorder.setTextSize(lineHeight / 4.5f);
    RectF offsetedTop = new RectF();
    checkRects.topLine.computeBounds(offsetedTop, true);
    RectF offsetedBottom = new RectF();
    checkRects.bottomLine.computeBounds(offsetedBottom, true);
    // Both code lines share one window; its left edge is kept so the beneficiary window starts at
    // the same x.
    offsetedTop.union(offsetedBottom);
    float left = offsetedTop.left;
    offsetedTop.offset(-previewRect.left, -previewRect.top);
    ILanguageProperties lang = OTPCommunicationFactory.languageInstance();
    drawRoundedRectTransparentRect(bgBitmap, canvas, offsetedTop, paintWithBorder, lang.getMessage("mobilalkalmazas.ui.checkReading.helptext3"));
    checkRects.beneficiaryRect.computeBounds(offsetedTop, true);
    offsetedTop.left = left;
    offsetedTop.offset(-previewRect.left, -previewRect.top);
    drawRoundedRectTransparentRect(bgBitmap, canvas, offsetedTop, paintWithBorder, lang.getMessage("mobilalkalmazas.ui.checkReading.helptext4"));

    // The square windows are shrunk to 80% around their centre and have no caption.
    checkRects.leftRedRect.computeBounds(offsetedTop, true);
    offsetedTop.offset(-previewRect.left, -previewRect.top);
    rectResize(offsetedTop);
    drawRoundedRectTransparentRect(bgBitmap, canvas, offsetedTop, paintWithBorder, null);

    checkRects.rightRedRect.computeBounds(offsetedTop, true);
    offsetedTop.offset(-previewRect.left, -previewRect.top);
    rectResize(offsetedTop);
    drawRoundedRectTransparentRect(bgBitmap, canvas, offsetedTop, paintWithBorder, null);
    return bgBitmap;
  }

  /**
   * Keeps the centre and scales each side by 0.8: a 100x50 rect centred at (200,100) becomes left
   * 160, right 240, top 80, bottom 120.
   */
  private static void rectResize(RectF rect) {
    float width = rect.width();
    float height = rect.height();
    float middleX = rect.centerX();
    float middleY = rect.centerY();
    float minifyRatio = 0.8f;
    width = width / 2;
    height = height / 2;
    width *= minifyRatio;
    height *= minifyRatio;
    rect.left = middleX - width;
    rect.right = middleX + width;
    rect.top = middleY - height;
    rect.bottom = middleY + height;
  }

  /**
   * The stroke is centred on the window edge, so only the area inset by half the stroke is
   * cleared; the border drawn afterwards then sits on untouched tint. The caption is aligned by
   * the paint's alignment at the right inner edge, one stroke width above the window.
   */
  private static void drawRoundedRectTransparentRect(Bitmap bmp, Canvas canvas, RectF oval, Paint paintWithBorder, String caption) {
    float strokeWidth = paintWithBorder.getStrokeWidth();
    strokeWidth /= 2;
    RectF transparentRect = new RectF(oval.left + strokeWidth, oval.top + strokeWidth, oval.right - strokeWidth, oval.bottom - strokeWidth);
    clearBMPSection(bmp, transparentRect);
    paintWithBorder.setStyle(Paint.Style.STROKE);
    canvas.drawRoundRect(oval, ROUND_CORNER_CONST * (strokeWidth * 2), ROUND_CORNER_CONST * (strokeWidth * 2), paintWithBorder);

    if (caption != null) {
      float oldStrokeWidth = paintWithBorder.getStrokeWidth();
      // The text stroke is thinned to a seventh, then restored so later windows keep the full
      // border width.
      paintWithBorder.setStrokeWidth(oldStrokeWidth / 7);
      paintWithBorder.setStyle(Paint.Style.FILL_AND_STROKE);
      canvas.drawText(caption, oval.right - strokeWidth, oval.top - (strokeWidth * 2), paintWithBorder);
      paintWithBorder.setStrokeWidth(oldStrokeWidth);
    }

  }

  /**
   * Sets each pixel to fully transparent; the start is truncated to int, and the rect must lie
   * inside the bitmap for setPixel to accept it.
   */
  private static void clearBMPSection(Bitmap bmp, RectF transparentRect) {
    for (int x = (int) transparentRect.left; x < transparentRect.right; x++) {
      for (int y = (int) transparentRect.top; y < transparentRect.bottom; y++) {
        bmp.setPixel(x, y, Color.argb(0, 0, 0, 0));
      }
    }
  }
  
  /**
   * Example for a preview 1000 wide at x 0: margins of 60 leave an inner width of 880, square size
   * (int)(880*0.0833) = 73, left square at 60+537 = 597, right square at 60+684 = 744, both ending
   * 10% of the height above the bottom.
   */
  public void setPreviewRect(Rect preview) {
    this.previewRect = preview;
    int width = previewRect.width();
    
    int left = previewRect.left + (int)(width*MARGIN_LEFT);
    int right = previewRect.right - (int)(width*MARGIN_RIGHT);
    
    width = (right-left);
    
    int size = (int)(width*RED_SQUARE_SIZE);
    int bottom = previewRect.bottom-(int)(previewRect.height()*MARGIN_BOTTOM);
    int top = bottom - size;
    
    int leftRectLeft = left + (int) (width * LEFT_RED_SQUARE_LEFT);
       
    Rect leftRect = new Rect(leftRectLeft,top,leftRectLeft+size, bottom);
    
    right = left + (int)(width*RIGHT_RED_SQUARE_LEFT);    
    Rect rightRect = new Rect(right, top, right+size, bottom);
    
    CheckRects checkRects = new CheckRects(leftRect, rightRect, previewRect);

    width = leftRect.width();

    // Moves the square guides left by 0.4 and 0.5 of the square width and down by 0.3 of it, e.g.
    // 29.2 and 21.9 px for a 73 px square.
    Path patch = checkRects.leftRedRect;
    patch.offset(-0.4f*width, 0.3f*width);
    patch = checkRects.rightRedRect;
    patch.offset(-0.5f*width, 0.3f*width);

    
    this.checkRects = checkRects;
    // Only the first call builds the backgrounds; later calls with another preview size keep the
    // old bitmaps.
    if(bgBitmap == null) {
      this.bgBitmap = createBG(false);
    }
    if(bgBitmapGood == null) {
      this.bgBitmapGood = createBG(true);
    }
    cameraActivity.setButtonsSection(this.checkRects);
    this.postInvalidate();
  }

  public void setBitmap(Bitmap bmp) {
    this.bmp = bmp;
    this.postInvalidate();
  }

  /**
   * Ratio is image width over preview width, e.g. 1920/960 = 2; the preview origin is passed along
   * so the shape is taken relative to the preview.
   */
  public Rect getLeftRedRect(int width, int height) {
    float ratio=width*1.0f/previewRect.width();
    return CheckRects.getRectByRatio(checkRects.leftRedRect, ratio, previewRect.left, previewRect.top);
  }
  
  public Rect getRightRedRect(int width, int height) {
    float ratio=width*1.0f/previewRect.width();
    return CheckRects.getRectByRatio(checkRects.rightRedRect, ratio, previewRect.left, previewRect.top);
  }
  
  /**
   * These three need foundRects, so setFoundRects must have received two non-null rectangles.
   */
  public Rect getBottomLineRectForImage(int width, int height) {
    float ratio=width*1.0f/previewRect.width();
    return CheckRects.getRectByRatio(foundRects.bottomLine, ratio,previewRect.left, previewRect.top);
  }
  
  public Rect getTopLineRectForImage(int width, int height) {
    float ratio=width*1.0f/previewRect.width();
    return CheckRects.getRectByRatio(foundRects.topLine, ratio,previewRect.left, previewRect.top);
  }

  public Rect getBeneficiaryRectForImage(int width, int height) {
    float ratio=width*1.0f/previewRect.width();
    return CheckRects.getRectByRatio(foundRects.beneficiaryRect, ratio, previewRect.left, previewRect.top);
  }

  public void setPreviewSize(Camera.Size previewSize) {
    this.previewSize = previewSize;
  }

}
