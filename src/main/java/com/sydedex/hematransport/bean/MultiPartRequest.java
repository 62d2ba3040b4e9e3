/*
 * Contract for a request that supplies named text values and named files to upload.
 */
package com.sydedex.hematransport.bean;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    public Map<String, String> getStringUploads();
    public Map<String, File> getFileUploads();
}
