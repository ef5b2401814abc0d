package blb.HRBinData.main.exception;

/**
 * Thrown when a recording taken out of a .kcf does not match the MD5 its digest gives.
 */
public class BinFileNotCorrectException extends Exception {
    public BinFileNotCorrectException(String message) {
        super(message);
    }
}
