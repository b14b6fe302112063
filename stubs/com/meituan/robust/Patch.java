// Stand-in for Meituan Robust's Patch (com.meituan.robust:robust is not served).
package com.meituan.robust;

public class Patch {
    private String name;
    private String localPath;
    private String tempPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}
