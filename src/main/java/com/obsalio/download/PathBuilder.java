/*
 * Builds a download target File from a base path and an optional child name, and getFile creates
 * the parent directory on disk as a side effect. The setters return this so calls can be chained,
 * and setBasePath must be called before getFile.
 */
package com.obsalio.download;

import java.io.File;

public final class PathBuilder {

    private final String url;
    private boolean done;

    private String basePath;
    private boolean hasChild;
    private String childName;

    public PathBuilder(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final PathBuilder setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /**
     * With a child, base "/a/b" and child "c.apk" return /a/b/c.apk and create /a/b; without a
     * child, base "/a/b" returns /a/b and creates /a.
     */
    public final File getFile() {
        String filePath = basePath;
        String fileParent;
        if (hasChild) {
            filePath = basePath + File.separator + childName;
            fileParent = basePath;
        } else {
            fileParent = new File(basePath).getParent();
        }
        File fileDir = new File(fileParent);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return new File(filePath);
    }

    public final PathBuilder setChildName(String childName) {
        this.childName = childName;
        // A null name switches getFile back to the path without a child.
        hasChild = childName != null;
        return this;
    }

    public final boolean isDone() {
        return done;
    }
}
