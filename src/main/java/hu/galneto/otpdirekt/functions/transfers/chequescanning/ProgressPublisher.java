/*
 * Maps a step's 0–100 progress linearly into its min–max slice of the task's progress, with
 * integer truncation; with min 10 and max 40, 50 becomes 25. Sub-slices nest the same way.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

public class ProgressPublisher implements IProgressPublisher{
  int min;
  int max;
  private ProcessImageTask task;
  
  public ProgressPublisher (int min, int max, ProcessImageTask task) {
    this.min = min;
    this.max = max;
    this.task = task;
  }
  
  @Override
  public void publishProgress(int progress100){
    task.publishProgress(min+ progress100*(max-min)/100);
  }
  
  @Override
  public ProgressPublisher createSubProgress(int fromPlace, int toPlace) {
    int min2 = min + fromPlace*(max- min)/100;
    int max2 = min + toPlace*(max - min)/100;
    return new ProgressPublisher(min2, max2, task);
  }
}
