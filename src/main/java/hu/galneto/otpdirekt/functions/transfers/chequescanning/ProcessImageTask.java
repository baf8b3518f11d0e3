/*
 * Runs cheque recognition in the background on a captured frame held in a CleverBitmapHolder.
 * doInBackground finds both red squares inside the panel's guide regions and builds CheckRects
 * from them in image pixels. It then reads the bottom line and the top line character by character
 * with a checksum, and the beneficiary field as a whole after black and white conversion, and
 * combines them through CheckUtil. Progress goes to a dialog, and any value of 100 or more closes
 * it. onPostExecute retries on null, reports memory trouble on an errored result, or returns the
 * data to the calling activity.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.List;

public class ProcessImageTask extends AsyncTask<CleverBitmapHolder,Integer,CheckData> {

  private ProgressDialog progressDialog = null;
  private CameraActivity cameraActivity = null;
  private PanelOverPreview panel = null;
  /**
   * Base percentage for the next step's ProgressPublisher slice; processImage reads it.
   */
  protected int progress = 0;
  
  public ProcessImageTask(CameraActivity act, PanelOverPreview panel) {
    this.cameraActivity = act;
    this.panel = panel;
  }
  
  @Override
  protected void onPreExecute() {
    cameraActivity.releaseCamera();
    progressDialog = ProgressDialog.show(cameraActivity, "In progress","Loading");
  }

  
  @Override
  protected CheckData doInBackground(CleverBitmapHolder... holders) {
    try {

      publishProgress(progress);
      CleverBitmapHolder holder= holders[0];
      int height = holder.getHeight();
      int width = holder.getWidth();
      CheckRects checkRects=getCheckRects(holder);
      progress = 10;
      publishProgress(progress);
      
      
      if(checkRects == null){
        Log.e("ERROR" , "Couldn't create check rects");
        return null;
      }
      
      {
        Rect bottomLineRectForImage = checkRects.getBottomLineRectForImage( width, height);
        Log.e("Bottom Line", ""+bottomLineRectForImage.toShortString());
        byte[][] bitmapSection = holder.getBitmapSection(bottomLineRectForImage);
        String bottomStr =  processImage(bitmapSection,true);
        if(bottomStr == null) {
          Log.e("RECOGNITION", "ERROR");
          // 110 is just any value of 100 or more, which closes the dialog.
          publishProgress(110);
          return null;
        }
        progress=40;
        publishProgress(progress);
        Rect topLineRectForImage = checkRects.getTopLineRectForImage( width, height);
        bitmapSection = holder.getBitmapSection(topLineRectForImage);
        String topStr =  processImage(bitmapSection,true);
        if(topStr == null) {
          Log.e("RECOGNITION", "ERROR");
          publishProgress(110);
          return null;
        }
        progress=70;
        publishProgress(progress);

        Rect beneficiaryRectForImage = checkRects.getBeneficiaryRectForImage( width, height);
        byte[][] beniArray = holder.getBitmapSection( beneficiaryRectForImage);
        // The full image is recycled once the beneficiary section is copied out, so it is freed
        // before the conversion and OCR; the two logs bracket the change in free memory.
        EQLLogger.logError("Free memory 1: "+Runtime.getRuntime().freeMemory() );
        holder.recycle();
        System.gc();
        EQLLogger.logError("Free memory 2: "+Runtime.getRuntime().freeMemory() );
        // The conversion reports into the slice from progress to progress+5, 70 to 75 here.
        beniArray = ImageUtil.createBlackWhite10ArrayFromBMP(beniArray,20,20, new ProgressPublisher(progress, progress+5, this));
        progress+=5;
        CheckData checkData = CheckUtil.getCheckData(bottomStr, topStr, processImage(beniArray, false));
        if(checkData != null) {
          Log.e("ERROR", checkData.toString());
        }
        publishProgress(110);
        return checkData;
      }
    }catch (Throwable e){
      e.printStackTrace();
      CheckData errorData = new CheckData();
      errorData.errored=true;
      return errorData;
    }
  }

  /**
   * Each guide region is cut out of the image, the square is searched inside that patch, and the
   * result is shifted by the patch origin into full-image coordinates. Both squares are needed,
   * else null.
   */
  private CheckRects getCheckRects(CleverBitmapHolder holder) {
    int height = holder.getHeight();
    int width = holder.getWidth();
    List<Bitmap> debugBitmapList = new ArrayList<Bitmap>();
    
    Rect patch = panel.getLeftRedRect(width, height);
    Bitmap redPatch = holder.getBmpSectionRealBitmap(patch);
    debugBitmapList.add(redPatch);
    Rect ret = ImageUtil.getRedSquare(redPatch);
    if (ret != null) {
      ret.offset(patch.left, patch.top);
    }
    publishProgress(5);

    patch = panel.getRightRedRect(width, height);
    redPatch = holder.getBmpSectionRealBitmap(patch);
    debugBitmapList.add(redPatch);
    Rect ret3 = ImageUtil.getRedSquare(redPatch);
    if (ret3 != null) {
      ret3.offset(patch.left, patch.top);
    }
    if (ret == null || ret3 == null) {
      return null;
    } else {
      return new CheckRects(ret, ret3, new Rect(0, 0, width, height));
    }
  }
  
  
  
  /**
   * Public int overload so ProgressPublisher can report through the protected varargs method.
   */
  public void publishProgress(int status){
    super.publishProgress(status);
  }
  
  @Override
  protected void onProgressUpdate(Integer... status) {
    // Runs on the UI thread: below 100 shows the percentage, 100 or more closes the dialog.
    if(status[0].intValue() < 100) {
      progressDialog.setMessage("Processing image: "+status[0] + "%");
    } else {
      if(progressDialog != null) {
        progressDialog.dismiss();
      }
    }
  }
  
  @Override
  protected void onPostExecute(CheckData result){
    // Requests the dialog close for paths that returned without publishing 110, such as a missing
    // square or a thrown error.
    publishProgress(110);
    EQLLogger.logError(""+result);
    if(result == null) {
      AlertDialog alertDialog = new AlertDialog.Builder(cameraActivity).create();
      alertDialog.setTitle(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.menu.checkReading"));
      alertDialog.setMessage(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.checkReading.badread"));
      alertDialog.setButton(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.checkReading.ok"),  new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // OK reopens the camera so the user can try again.
          cameraActivity.openCamera();
        }
      });      
      alertDialog.show();
    } else if(result.errored) {
      cameraActivity.handleOutOfMemoryError();
    } else {
      returnWithResult(result,cameraActivity);
    }
  }

  private String processImage(byte[][] bitmapSection, boolean b) {
    // Each call gets a 30-point slice: with progress 10 the slice is 10 to 40, segmentation fills
    // 10 to 20 and recognition 20 to 40.
    ProgressPublisher progressPublisher = new ProgressPublisher(progress, progress+30, this);
    
    // With b false, the section (already black and white) is read as text in one piece, with no
    // check sum.
    if (b == false) {
      Bitmap bitmap = ImageUtil.getBitmapFrom10bytes(bitmapSection);
      String text = TesseractUtil.recognizeString(bitmap, true, false);
      bitmap.recycle();
      return text;
    }
    List<Bitmap> chars = ImageUtil.seperateBMPInChars( bitmapSection, progressPublisher.createSubProgress(0, 35));
    ProgressPublisher subProgress = progressPublisher.createSubProgress(35, 100);
    String str = "";
    for (int i = 0; i < chars.size(); i++) {
      // With 4 characters the second reports 25%, which maps to 25 in a 20 to 40 recognition
      // slice; the loop never reports 100.
      int percent = (i*100/chars.size());
      subProgress.publishProgress(percent);
      Bitmap bitmap = chars.get(i);
      str += TesseractUtil.recognizeChar(bitmap).trim();
      bitmap.recycle();
    }

    
    Log.e("STR", str);
    // A checksum mismatch rejects the whole line, so doInBackground gives up.
    if(CheckUtil.checkSum(str)==false) {
      Log.e("STR", ""+CheckUtil.checkSum(str));
      return null;
    }
    return str;
  }

    /**
     * A null result is replaced by an empty CheckData so the caller always finds the extra; the
     * activity finishes right after setting the result.
     */
    public static void returnWithResult(CheckData data, CameraActivity activity) {
      EQLLogger.logError(""+data);
      Intent intent = new Intent();
      
      if(data == null) {
        data = new CheckData();
      }
      
      intent.putExtra("CHECK_DATA_P_STR", data);
      activity.setResult(Constants.CHEQUERESULTCODE, intent);
      activity.finish();
    }



  private  void showResultBMP(Bitmap bmp){
    List<Bitmap> bmpList = new ArrayList<Bitmap>();
    bmpList.add(bmp);
    showResultBMP(bmpList);
  }
  
  /**
   * Tiles the bitmaps onto a 700x480 canvas from x 100 with 10 px gaps, wrapping once x passes 700
   * by moving down the tallest height seen plus 5, then shows the result on the panel.
   */
  private  void showResultBMP(List<Bitmap> bmpList){

    int resultBMPWidth = 700;
    int resultBMPHeight = 480;
    Bitmap resultBMP=Bitmap.createBitmap(resultBMPWidth,resultBMPHeight, Bitmap.Config.RGB_565).copy(Bitmap.Config.RGB_565, true);
    Canvas canvas = new Canvas(resultBMP);

    int left = 100;
    int top = 0;
    int margin = 10;
    int maxHeight = 0;

    for (Bitmap bmp : bmpList) {
      canvas.drawBitmap(bmp, left, top, new Paint());
      left += bmp.getWidth() + margin;
      if (maxHeight < bmp.getHeight()) {
        maxHeight = bmp.getHeight();
      }
      if (left > resultBMPWidth) {
        top += maxHeight + 5;
        left = 100;
      }
    }


    if(resultBMP != null) {
      this.panel.setBitmap(resultBMP);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Canvas needs a mutable bitmap, so an immutable one is first copied as RGB_565; the rectangle
   * is outlined 3 px green.
   */
  private static Bitmap drawRectOnBMP(Bitmap bmp,Rect bottomLine) {
    if(!bmp.isMutable()){
      bmp = bmp.copy(Bitmap.Config.RGB_565,true);
    }
    
    Paint p = new Paint();
    p.setStrokeWidth(3);
    p.setColor(Color.GREEN);
    p.setStyle(Paint.Style.STROKE);
    Canvas canvas = new Canvas(bmp);
    canvas.drawRect(bottomLine, p);
    return bmp;
  }
}
