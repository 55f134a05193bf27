/*
 * Keys of the extracted values in a PackageData's ExtractDataList. XmlParser reads these fields by
 * reflection: a name containing EContentField_MRZ, _VIZ, _NFC or _MD puts the key into that
 * section of the result XML, the part after the last underscore names the element (first letter
 * lower-cased, a few renamed there), and the order declared here is the order written. Keys
 * without a section marker stay out of the XML.
 */
package com.elravex.PXLBeamOnBoard;

public class Enums {

    // Machine readable zone, as read from the document
    public static final int EContentField_MRZ_Type = 40;
    public static final int EContentField_MRZ_Subtype = 41;
    public static final int EContentField_MRZ_IssuingState = 42;
    public static final int EContentField_MRZ_Lastname = 43;
    public static final int EContentField_MRZ_Firstnames = 44;
    public static final int EContentField_MRZ_DocumentNumber = 46;
    public static final int EContentField_MRZ_Nationality = 48;
    public static final int EContentField_MRZ_DateOfBirth = 49;
    public static final int EContentField_MRZ_Gender = 51;
    public static final int EContentField_MRZ_ExpiryDate = 52;
    public static final int EContentField_MRZ_OptionalData1 = 54;
    public static final int EContentField_MRZ_OptionalData2 = 55;
    public static final int EContentField_MRZ_Line1 = 56;
    public static final int EContentField_MRZ_Line2 = 58;
    public static final int EContentField_MRZ_Line3 = 57;
    public static final int EContentField_MRZ_CheckFirstNameMRZvsNFC = 164;
    public static final int EContentField_MRZ_CheckLastNameMRZvsNFC = 165;
    public static final int EContentField_MRZ_CheckDOBMRZvsNFC = 166;
    public static final int EContentField_MRZ_CheckDocNumberMRZvsNFC = 167;
    // names as corrected by the user, then the MRZ built from the corrected data
    public static final int EContentField_MRZ_EditedFirstName = 123;
    public static final int EContentField_MRZ_EditedLastName = 124;
    public static final int EContentField_MRZ_GeneratedMrz = 59;

    // Visual inspection zone, the printed fields
    public static final int EContentField_VIZ_Type = 110;
    public static final int EContentField_VIZ_Subtype = 111;
    public static final int EContentField_VIZ_IssuingState = 112;
    public static final int EContentField_VIZ_Lastname = 113;
    public static final int EContentField_VIZ_Firstnames = 114;
    public static final int EContentField_VIZ_DocumentNumber = 115;
    public static final int EContentField_VIZ_Nationality = 116;
    public static final int EContentField_VIZ_DateOfBirth = 117;
    public static final int EContentField_VIZ_Gender = 118;
    public static final int EContentField_VIZ_ExpiryDate = 119;
    public static final int EContentField_VIZ_OptionalData1 = 120;
    public static final int EContentField_VIZ_OptionalData2 = 121;

    // Chip data read over NFC
    public static final int EContentField_NFC_Firstnames = 701;
    public static final int EContentField_NFC_Lastname = 700;
    public static final int EContentField_NFC_DateOfBirth = 702;
    public static final int EContentField_NFC_DocumentCode = 707;
    public static final int EContentField_NFC_DocumentNumber = 706;
    public static final int EContentField_NFC_IssuingState = 708;
    public static final int EContentField_NFC_Nationality = 704;
    public static final int EContentField_NFC_Gender = 703;
    public static final int EContentField_NFC_ExpiryDate = 705;

    // Metadata; 125 to 131, 141 and 142 are written with fixed values by XmlParser.createXmlFile
    public static final int EContentField_MD_Encrypted = 125;
    public static final int EContentField_MD_Attempts = 126;
    public static final int EContentField_MD_Timestamp = 127;
    public static final int EContentField_MD_Application = 128;
    public static final int EContentField_MD_Version = 129;
    public static final int EContentField_MD_UserId = 130;
    public static final int EContentField_MD_Vendor = 141;
    public static final int EContentField_MD_Library = 142;
    public static final int EContentField_MD_Warnings = 131;
    // device data of the input XML's metadata
    public static final int EContentField_MD_PhoneId = 132;
    public static final int EContentField_MD_DeviceModelType = 133;
    public static final int EContentField_MD_OsVersion = 134;
    public static final int EContentField_MD_RequestId = 135;

    // Values outside the XML: the decoded barcode and the '|'-separated name alternatives
    public static final int EContentField_BarcodeText = 70;
    public static final int EContentField_MultipleLastnames = 80;
    public static final int EContentField_MultipleFirstnames = 81;
}
