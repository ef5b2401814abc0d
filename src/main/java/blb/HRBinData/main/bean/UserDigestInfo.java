/*
 * Holds the text of one .kcf digest in plain String fields, filled one by one through setters.
 * Nothing is parsed, checked or converted, so numbers, times and flags stay exactly as the .xml
 * wrote them. The fields are grouped by prefix. Only the bin's MD5 can be read back through a
 * getter, and HeartRateBin_DigestInfo holds one of these objects beside the bin path. A setter may
 * be called any number of times and the last value wins; a field that is never set stays null.
 */
package blb.HRBinData.main.bean;

/**
 * The digest of a .kcf recording, read from its .xml (FileInfo, MemberInfo,
 * DataTransmissionTerminalInfo, DataAcquisitionDeviceInfo, Waveform, ParsingInfo,
 * DataEvaluationInfo), one String per leaf element.
 */
public class UserDigestInfo {
    private String FileInfo_Version;
    private String FileInfo_HeartFileName;
    /**
     * The MD5 the digest gives for the .bin. Per BinFileNotCorrectException, a .kcf's bin must
     * match it, and HeartRateBin_DigestInfo refuses to return the bin path while the check result
     * it was given is false.
     */
    private String FileInfo_BinFileMD5;
    /**
     * Describes the person recorded. BirthDate and Pacemaker are kept as text, so reading an age
     * or a yes/no from them is left to the caller's own parsing.
     */
    private String MemberInfo_Id;
    private String MemberInfo_Name;
    private String MemberInfo_Sex;
    private String MemberInfo_BirthDate;
    private String MemberInfo_Race;
    private String MemberInfo_Pacemaker;
    /**
     * The DTTI_ group, stored raw. DataLength is a string here, so it cannot be compared with the
     * sample count PlayBackTools derives from the file size until it has been parsed.
     */
    private String DTTI_TerminalManufacturer;
    private String DTTI_TerminalType;
    private String DTTI_TerminalOS;
    private String DTTI_TerminalOSVersion;
    private String DTTI_TerminalAPPName;
    private String DTTI_TerminalAPPVersion;
    private String DTTI_TerminalDataProcessVersion;
    private String DTTI_DataSourcePTN;
    private String DTTI_DataReceivedPTN;
    private String DTTI_DataLength;
    /**
     * The DADI_ group, stored raw, including the serial number and MAC exactly as written.
     */
    private String DADI_DeviceManufacturer;
    private String DADI_DeviceType;
    private String DADI_DeviceHardwareVersion;
    private String DADI_DeviceSoftwareVersion;
    private String DADI_DeviceSN;
    private String DADI_DeviceMAC;
    private String DADI_AcquisitionDataType;
    /**
     * SamplingFreq and SamplingGain are text. PlayBackTools reads a .bin at its own fixed 500
     * frames per second, so these strings do not steer that parsing.
     */
    private String Waveform_SamplingFreq;
    private String Waveform_SamplingGain;
    private String Waveform_GatherTimeStart;
    private String Waveform_GatherTimeEnd;
    /**
     * StorageLeadCount is text, while the lead count PlayBackTools uses (12 or 18) is passed to it
     * as an int. Keeping the two in agreement is up to the caller.
     */
    private String Waveform_StorageLeadCount;
    private String Waveform_LeadOrderType;
    private String Waveform_LeadStorageType;
    private String Waveform_LeadNames;
    private String Waveform_LeadType;
    /**
     * Measured values as the source wrote them. An empty element stays an empty string and an
     * absent one stays null, since nothing here fills in defaults.
     */
    private String ParsingInfo_PRInt;
    private String ParsingInfo_QRSInt;
    private String ParsingInfo_QTInt;
    private String ParsingInfo_QTCInt;
    private String ParsingInfo_PRTAxis;
    private String ParsingInfo_HeartRate;
    private String ParsingInfo_AvgHeartRate;
    /**
     * Evaluation and verification, each as a result, a time and a doctor ID, all stored unparsed.
     */
    private String DEI_EvaluationResult;
    private String DEI_EvaluationTime;
    private String DEI_EvaluationDoctorID;
    private String DEI_VerifyResult;
    private String DEI_VerifyTime;
    private String DEI_VerifyDoctorID;

    /**
     * The class's one getter. It returns null until setFileInfo_BinFileMD5 has run.
     */
    public String getFileInfo_BinFileMD5() {
        return FileInfo_BinFileMD5;
    }

    public void setFileInfo_Version(String value) {
        this.FileInfo_Version = value;
    }

    public void setFileInfo_HeartFileName(String value) {
        this.FileInfo_HeartFileName = value;
    }

    /**
     * Stores the value with whatever case and spacing the .xml used, so a comparison with a
     * computed hash sees it in that form.
     */
    public void setFileInfo_BinFileMD5(String value) {
        this.FileInfo_BinFileMD5 = value;
    }

    public void setMemberInfo_Id(String value) {
        this.MemberInfo_Id = value;
    }

    public void setMemberInfo_Name(String value) {
        this.MemberInfo_Name = value;
    }

    public void setMemberInfo_Sex(String value) {
        this.MemberInfo_Sex = value;
    }

    public void setMemberInfo_BirthDate(String value) {
        this.MemberInfo_BirthDate = value;
    }

    public void setMemberInfo_Race(String value) {
        this.MemberInfo_Race = value;
    }

    public void setMemberInfo_Pacemaker(String value) {
        this.MemberInfo_Pacemaker = value;
    }

    public void setDTTI_TerminalManufacturer(String value) {
        this.DTTI_TerminalManufacturer = value;
    }

    public void setDTTI_TerminalType(String value) {
        this.DTTI_TerminalType = value;
    }

    public void setDTTI_TerminalOS(String value) {
        this.DTTI_TerminalOS = value;
    }

    public void setDTTI_TerminalOSVersion(String value) {
        this.DTTI_TerminalOSVersion = value;
    }

    public void setDTTI_TerminalAPPName(String value) {
        this.DTTI_TerminalAPPName = value;
    }

    public void setDTTI_TerminalAPPVersion(String value) {
        this.DTTI_TerminalAPPVersion = value;
    }

    public void setDTTI_TerminalDataProcessVersion(String value) {
        this.DTTI_TerminalDataProcessVersion = value;
    }

    public void setDTTI_DataSourcePTN(String value) {
        this.DTTI_DataSourcePTN = value;
    }

    public void setDTTI_DataReceivedPTN(String value) {
        this.DTTI_DataReceivedPTN = value;
    }

    public void setDTTI_DataLength(String value) {
        this.DTTI_DataLength = value;
    }

    public void setDADI_DeviceManufacturer(String value) {
        this.DADI_DeviceManufacturer = value;
    }

    public void setDADI_DeviceType(String value) {
        this.DADI_DeviceType = value;
    }

    public void setDADI_DeviceHardwareVersion(String value) {
        this.DADI_DeviceHardwareVersion = value;
    }

    public void setDADI_DeviceSoftwareVersion(String value) {
        this.DADI_DeviceSoftwareVersion = value;
    }

    public void setDADI_DeviceSN(String value) {
        this.DADI_DeviceSN = value;
    }

    public void setDADI_DeviceMAC(String value) {
        this.DADI_DeviceMAC = value;
    }

    public void setDADI_AcquisitionDataType(String value) {
        this.DADI_AcquisitionDataType = value;
    }

    public void setWaveform_SamplingFreq(String value) {
        this.Waveform_SamplingFreq = value;
    }

    public void setWaveform_SamplingGain(String value) {
        this.Waveform_SamplingGain = value;
    }

    public void setWaveform_GatherTimeStart(String value) {
        this.Waveform_GatherTimeStart = value;
    }

    public void setWaveform_GatherTimeEnd(String value) {
        this.Waveform_GatherTimeEnd = value;
    }

    public void setWaveform_StorageLeadCount(String value) {
        this.Waveform_StorageLeadCount = value;
    }

    public void setWaveform_LeadOrderType(String value) {
        this.Waveform_LeadOrderType = value;
    }

    public void setWaveform_LeadStorageType(String value) {
        this.Waveform_LeadStorageType = value;
    }

    public void setWaveform_LeadNames(String value) {
        this.Waveform_LeadNames = value;
    }

    public void setWaveform_LeadType(String value) {
        this.Waveform_LeadType = value;
    }

    public void setParsingInfo_PRInt(String value) {
        this.ParsingInfo_PRInt = value;
    }

    public void setParsingInfo_QRSInt(String value) {
        this.ParsingInfo_QRSInt = value;
    }

    public void setParsingInfo_QTInt(String value) {
        this.ParsingInfo_QTInt = value;
    }

    public void setParsingInfo_QTCInt(String value) {
        this.ParsingInfo_QTCInt = value;
    }

    public void setParsingInfo_PRTAxis(String value) {
        this.ParsingInfo_PRTAxis = value;
    }

    public void setParsingInfo_HeartRate(String value) {
        this.ParsingInfo_HeartRate = value;
    }

    public void setParsingInfo_AvgHeartRate(String value) {
        this.ParsingInfo_AvgHeartRate = value;
    }

    public void setDEI_EvaluationResult(String value) {
        this.DEI_EvaluationResult = value;
    }

    public void setDEI_EvaluationTime(String value) {
        this.DEI_EvaluationTime = value;
    }

    public void setDEI_EvaluationDoctorID(String value) {
        this.DEI_EvaluationDoctorID = value;
    }

    public void setDEI_VerifyResult(String value) {
        this.DEI_VerifyResult = value;
    }

    public void setDEI_VerifyTime(String value) {
        this.DEI_VerifyTime = value;
    }

    public void setDEI_VerifyDoctorID(String value) {
        this.DEI_VerifyDoctorID = value;
    }
}
