/*
 * Posted to the UI thread when ReportTask fails, and exits the app through MainActivity only if
 * that task asked to exit afterwards.
 */
package net.zalvedor.activities;

class ExitAfterFailure implements Runnable {

    final ReportTask reportTask;

    ExitAfterFailure(ReportTask reportTask) {
        this.reportTask = reportTask;
    }

    @Override
    public void run() {
        if (reportTask.exitAfter) {
            reportTask.activity.exitApp();
        }
    }
}
