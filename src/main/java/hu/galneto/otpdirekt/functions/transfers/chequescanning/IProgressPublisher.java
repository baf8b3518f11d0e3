/*
 * Reports integer progress and creates a ProgressPublisher covering a from–to subrange.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

public interface IProgressPublisher {
    void publishProgress(int progress);
    ProgressPublisher createSubProgress(int from, int to);
}
