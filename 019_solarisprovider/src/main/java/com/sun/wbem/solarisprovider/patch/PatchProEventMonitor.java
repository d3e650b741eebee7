package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.DownloadPatchEvent;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.InstallPatchEvent;
import com.sun.patchpro.model.InstallPatchListener;
import com.sun.patchpro.model.PatchPro;

import javax.wbem.client.Debug;

/**
 * Follows the downloads and installations that the patch engine (PatchPro)
 * carries out for a patch method, patch by patch, in the provider's trace.
 * Run once (on its own thread, as PPro starts it), it subscribes to those
 * events of the engine.
 */
public class PatchProEventMonitor implements Runnable, DownloadPatchListener,
    InstallPatchListener {

    private PatchPro model;

    public PatchProEventMonitor(PatchPro model) {
	this.model = model;
    }

    public void run() {
	model.addListener((DownloadPatchListener) this);
	model.addListener((InstallPatchListener) this);
    }

    public void downloadPatchProgress(DownloadPatchEvent event) {
	Debug.trace3("PatchPro: downloading patches");
    }

    public void downloadPatchDone(DownloadPatchEvent event) {
	Debug.trace3("PatchPro: patch download done");
    }

    public void downloadPatchFailed(DownloadPatchEvent event) {
	Debug.trace1("PatchPro: patch download failed: "
	    + event.getErrorMessage());
    }

    public void installPatchProgress(InstallPatchEvent event) {
	Debug.trace3("PatchPro: installing patches");
    }

    public void installPatchDone(InstallPatchEvent event) {
	Debug.trace3("PatchPro: patch installation done");
    }

    public void installPatchFailed(InstallPatchEvent event) {
	Debug.trace1("PatchPro: patch installation failed: "
	    + event.getErrorMessage());
    }
}
