package blb.HRBinData.main.bean;

/**
 * One package of all 12 leads, a row per lead in the order I, II, III, aVR, aVL, aVF, V1..V6.
 */
public class EffectivePackageData12Leads {
    private short[][] mData;

    public EffectivePackageData12Leads(short[][] data) {
        this.mData = data;
    }

    public short[][] getDataFromPackage() {
        return mData;
    }
}
