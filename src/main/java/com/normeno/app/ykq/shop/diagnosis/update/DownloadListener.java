package com.normeno.app.ykq.shop.diagnosis.update;

/**
 * @自述: 下载监听
 */
public interface DownloadListener {
    /**
     * 下载进度
     *
     * @param bytesRead  已下载
     * @param totalSize  总量
     * @param progress   进度
     * @param isDone     是否完成
     * @param apkAbsPath 下载文件路径
     */
    void onProgress(long bytesRead, long totalSize, int progress, boolean isDone, String apkAbsPath);
}
