/*
 * The result of one library job as handed to CallbackListenerPXLBeam: the extracted values keyed
 * by the Enums content fields, the error type (0 success, 1 partial, 2 error), the error code, a
 * status code, the active scenario, the counts the engine reported, the result files and, for ID
 * recognition, the list of every error code met. Values are kept exactly as given.
 */
package com.elravex.PXLBeamOnBoard;

import java.io.Serializable;

public class PackageData implements Serializable {

    private ExtractDataList data;
    private int errorType;
    private int errorCode;
    private int status;
    private int activeScenario;
    private int filesCount;
    private int dataLength;
    private FilesDataList files;
    private int[] errorCodeList;

    public PackageData(ExtractDataList data, int errorType, int errorCode, int status, int activeScenario, int filesCount, int dataLength, FilesDataList files) {
        this(data, errorType, errorCode, status, activeScenario, filesCount, dataLength, files, new int[0]);
    }

    public PackageData(ExtractDataList data, int errorType, int errorCode, int status, int activeScenario, int filesCount, int dataLength, FilesDataList files, int[] errorCodeList) {
        this.data = data;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.status = status;
        this.activeScenario = activeScenario;
        this.filesCount = filesCount;
        this.dataLength = dataLength;
        this.files = files;
        this.errorCodeList = errorCodeList;
    }

    public ExtractDataList getData() {
        return data;
    }

    public void setData(ExtractDataList data) {
        this.data = data;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public int getActiveScenario() {
        return activeScenario;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public int getDataLength() {
        return dataLength;
    }

    public FilesDataList getFiles() {
        return files;
    }

    public void setFiles(FilesDataList files) {
        this.files = files;
    }

    public int[] getErrorCodeList() {
        return errorCodeList;
    }
}
