package blb.HRBinData.main.others;

/**
 * Receives the sensitivity a view settled on, in mm/mV (gain times 10).
 */
public interface SensitivityInfoCallBack {
    void sensitivityInfoReady(int value);
}
