/*
 * Upload outcome, held as the server's single result string.
 */
package com.jalrirel.starin.bean;

/** 上传视频结果 */
public class UploadVideoResponse {
    public String result;
}
