/*
 * Main-thread follow-up to RegisterRunnable. It dismisses the progress dialog and opens the
 * userName value given to the task's constructor, not the masked name that the task builds.
 */
package com.jalrolor.app.browser.ui;

import com.jalrolor.app.warranty.utils.IntentUtils;

class RegisterCallbackRunnable implements Runnable {
    final RegisterRunnable registerTask;
    RegisterCallbackRunnable(RegisterRunnable registerTask) {
        this.registerTask = registerTask;
    }
    @Override
    public void run() {
        registerTask.fragment.dismissDialog(BaseFragment.DIALOG_PROGRESS);


        IntentUtils.openUrl(registerTask.fragment.getActivity(), registerTask.userName);
    }
}
