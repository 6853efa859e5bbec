// Stand-in for the Qiniu upload SDK (not served here): the app always passes null options.
package com.qiniu.android.storage;

public class UploadOptions {
}
