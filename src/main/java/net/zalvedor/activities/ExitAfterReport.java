/*
 * Posted to the UI thread after ReportTask finishes its send path, and exits the app through
 * MainActivity only when the task's exitAfter flag is set.
 */
package net.zalvedor.activities;

class ExitAfterReport implements Runnable {

    final ReportTask reportTask;

    ExitAfterReport(ReportTask reportTask) {
        this.reportTask = reportTask;
    }

    @Override
    public void run() {
        if (reportTask.exitAfter) {
            reportTask.activity.exitApp();
        }
    }
}
