package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.pelbefen.parser.CommonParser;

public abstract class StepCheckTask extends AsyncTask<Void, Void, Void> {
    protected Context context;
    protected BaseFormPresenter manager;
    private final int mAsyncTaskId;
    public String stepStatus;
    public int stepToCheck;
    protected SoapService webservice;

    public StepCheckTask(Context context, BaseFormPresenter manager, int stepToCheck, int mAsyncTaskId) {
        this.context = context;
        this.manager = manager;
        this.stepToCheck = stepToCheck;
        this.mAsyncTaskId = mAsyncTaskId;
        this.webservice = manager.webservice;
    }

    private Object callAbout() throws ServiceException {
        return this.webservice.about();
    }

    // The first about call only collects diagnostics; the second one decides the result
    private Object callAboutWithFallback() throws ServiceException {
        Object response;
        SslConfigurator.allowUntrusted = true;
        try {
            response = callAbout();
            if (response instanceof SoapObject) {
                SslConfigurator.diagnostics = CommonParser.parseAboutResponse(this.context, (SoapObject) response);
            }
        } catch (ServiceException e) {
            if (e.getErrorCode() == ErrorCode.SSL_PROTOCOL_EXCEPTION) {
                SslConfigurator.allowUntrusted = false;
                throw e;
            }
            Logger.logWarning(getClass().getName(), String.format("First about call launched Exception: %s", e.getMessage()));
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), String.format("First about call launched Exception: %s", e));
        }
        SslConfigurator.allowUntrusted = false;
        try {
            return callAbout();
        } catch (ServiceException e) {
            return e.getErrorCode() == ErrorCode.GENERAL_ERROR ? String.format("%s: %s", "NOT OK", DynamicTitles.getTitle(this.context, 38)) : describeError(e);
        }
    }

    private Object runStepWithVersions() throws ServiceException {
        int[] webserviceVersions = getWebserviceVersions();
        Object result = null;
        for (int i = 0; i < webserviceVersions.length; i++) {
            this.webservice.setNamespace(getNamespaceVersions()[i]);
            result = callAboutWithFallback();
            if (result instanceof SoapObject) {
                updateWebserviceVersion(webserviceVersions[i]);
                return result;
            }
        }
        return result;
    }

    protected boolean areRemainingStepsToBeChecked() {
        return this.stepToCheck + 1 <= 1;
    }

    protected void checkStep() {
        Object result;
        try {
            int step = this.stepToCheck;
            if (step == 0) {
                result = runStepWithVersions();
            } else if (step != 1) {
                result = doCallForStepExtra();
            } else {
                result = doCallForStepTwo();
            }
            if (result instanceof SoapObject) {
                this.stepStatus = "OK";
            } else if (result instanceof String) {
                this.stepStatus = (String) result;
            } else {
                this.stepStatus = "NOT OK";
            }
        } catch (ServiceException e) {
            this.stepStatus = describeError(e);
        }
    }

    protected abstract Object doCallForStepExtra();

    protected abstract Object doCallForStepTwo();

    private String describeError(ServiceException serviceException) {
        return String.format("%s: %s - %s", "NOT OK", Integer.valueOf(serviceException.getErrorCode().code), serviceException.getMessage());
    }

    private boolean isCurrentTask() {
        return this.manager.asyncTaskId == this.mAsyncTaskId;
    }

    protected abstract String[] getNamespaceVersions();

    protected abstract int[] getWebserviceVersions();

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void... params) {
        if (isCurrentTask() && !isCancelled()) {
            SslConfigurator.checkKeyPin = false;
            SslConfigurator.initialize(this.context);
            readStep();
            checkStep();
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isCurrentTask() || isCancelled()) {
            return;
        }
        SslConfigurator.checkKeyPin = false;
        SslConfigurator.initialize(this.context);
        try {
            this.manager.showProgressDialog();
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), "Problem when showing dialog: " + e.getMessage());
        }
        if (this.stepToCheck > 0) {
            this.manager.showNextStep();
        }
        this.manager.refreshSteps();
    }

    protected void readStep() {
        int state = this.manager.stepStates.getStepStatus(this.stepToCheck);
        if (state == 0) {
            this.stepStatus = "OK";
        } else if (state != 1) {
            this.stepStatus = "NOT VERIFIED";
        } else {
            this.stepStatus = "NOT OK";
        }
    }

    public void updateNamespace(String namespace) {
        if (this.webservice.getNamespace() != null && !this.webservice.getNamespace().isEmpty()) {
            return;
        }
        this.webservice.setNamespace(namespace);
    }

    protected void updateWebserviceVersion(int version) {
        this.manager.webserviceVersion = version;
        PreferenceStore.setWebserviceVersion(this.context, version);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Void result) {
        if (isCurrentTask() && !isCancelled()) {
            BaseFormPresenter baseFormPresenter = this.manager;
            if (baseFormPresenter.active) {
                super.onPostExecute(result);
                if (this.stepStatus.equals("OK") && this.stepToCheck == 0) {
                    this.manager.onFirstStepSucceeded();
                } else {
                    this.manager.showStepStatus(this.stepStatus);
                    this.manager.stopChecking();
                }
            }
            SslConfigurator.checkKeyPin = true;
            SslConfigurator.initialize(this.context);
        }
    }

    @Override // android.os.AsyncTask
    protected void onCancelled() {
        super.onCancelled();
        if (isCurrentTask()) {
            this.manager.stopChecking();
            SslConfigurator.checkKeyPin = true;
            SslConfigurator.initialize(this.context);
        }
    }
}
