package blb.HRBinData.main.others;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Opens the password-protected zip of a .kcf recording.
 */
public class CompressUtils {

    /**
     * @param zipFile  the .kcf file
     * @param destDir  the folder to extract into, ending with "/"
     * @param passWord the zip password
     */
    public static void unZip(File zipFile, String destDir, String passWord) throws ZipException {
        new ZipFile(zipFile, passWord.toCharArray()).extractAll(destDir);
    }
}
