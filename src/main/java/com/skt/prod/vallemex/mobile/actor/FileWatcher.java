/*
 * TimerTask that, on each timer run, reads and logs the watched file's length and then calls the
 * subclass's onChange hook with the file, whether or not the length changed.
 */
package com.skt.prod.vallemex.mobile.actor;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.TimerTask;

public abstract class FileWatcher extends TimerTask {

    private File file;

    protected long size;

    public FileWatcher(File file, long size) {
        this.file = file; this.size = size;
    }

    public final void run() {
        long curSize = file.length();
        Logger.t(1).d("--------------->"+curSize);
        
        onChange(file);
    }

    /*
     * Called on every timer run with the watched file.
     */
    protected abstract void onChange(File file);
}
