package blb.HRBinData.main.bean;

import blb.HRBinData.main.exception.BinFileNotCorrectException;

/**
 * A recording ready to be read: the path of its .bin and, when it came out of a .kcf, the digest
 * of its .xml and whether the bin matched the digest's MD5.
 */
public class HeartRateBin_DigestInfo {
    private String mBinAbsPath;
    private UserDigestInfo mUserDigestInfo;
    private boolean mFromKcf;
    private boolean mCheckFileResult;

    public HeartRateBin_DigestInfo(String binAbsPath, UserDigestInfo userDigestInfo, boolean fromKcf) {
        this.mBinAbsPath = binAbsPath;
        this.mUserDigestInfo = userDigestInfo;
        this.mFromKcf = fromKcf;
    }

    public void setCheckFileResult(boolean checkFileResult) {
        this.mCheckFileResult = checkFileResult;
    }

    public UserDigestInfo getUserDigestInfo() {
        return mUserDigestInfo;
    }

    /**
     * @throws BinFileNotCorrectException when the bin of a .kcf does not match its MD5
     */
    public String getHeartRateBinFileAbsPath() throws BinFileNotCorrectException {
        if (mFromKcf && !mCheckFileResult) {
            throw new BinFileNotCorrectException("bin file md5 not correct: " + mBinAbsPath);
        }
        return mBinAbsPath;
    }
}
