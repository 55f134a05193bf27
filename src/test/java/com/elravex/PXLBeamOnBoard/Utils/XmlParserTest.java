/*
 * Robolectric tests of XmlParser in both directions. updatePackageDataFromMetadata turns an input
 * XML's metadata into ExtractDataList values, and createXmlFile writes a PackageData as result
 * XML. The section and children helpers check the element order of the mrz, viz, nfc and metadata
 * sections. The tests also check which fields appear when input is missing, and which file
 * FUtils.extractInputXml picks.
 */
package com.elravex.PXLBeamOnBoard.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elravex.PXLBeamOnBoard.ExtractDataList;
import com.elravex.PXLBeamOnBoard.FilesDataList;
import com.elravex.PXLBeamOnBoard.PackageData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /**
     * The parsed data holds four values, with requestId among them under key 135. Of these tags,
     * only userId, udid, deviceModelType and osVersion reach the result metadata, and Pixel%207
     * stays percent-encoded.
     */
    static final String INPUT_XML = "<inputDocScan><userData><userId>123</userId></userData><metadata>"
            + "<udid>dev-42</udid><deviceModelType>Pixel%207</deviceModelType><osVersion>14</osVersion>"
            + "<requestId>QR-1</requestId><unknownTag>x</unknownTag></metadata></inputDocScan>";

    /**
     * Returns the first element with that tag name anywhere in the document, or null when there is
     * none; the assertNull checks rely on that null.
     */
    static Element section(byte[] xml, String name) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return (Element) doc.getElementsByTagName(name).item(0);
    }

    static List<String> children(Element parent) {
        List<String> out = new ArrayList<>();
        // Only element children count, so whitespace text between tags is skipped; each entry is
        // name=text in document order.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE) out.add(n.getNodeName() + "=" + n.getTextContent());
        return out;
    }

    /** The signed-contract path: device data from the scan's input.xml comes back in result.xml. */
    @Test
    public void signedContractXmlCarriesInputMetadata() throws Exception {
        FilesDataList files = new FilesDataList();
        // This second XML file is listed before input.xml. The metadata that comes out shows that
        // extractInputXml took the file named input.xml.
        files.addFilesData(20, "MockUpIm/transaction_history.xml", "<other/>".getBytes());
        files.addFilesData(20, "input.xml", INPUT_XML.getBytes());
        XmlParser parser = new XmlParser();
        ExtractDataList data = parser.updatePackageDataFromMetadata(FUtils.extractInputXml(files));
        assertEquals(4, data.getCount());
        assertEquals("QR-1", data.getValue(135));

        PackageData pData = new PackageData(data, 0, 0, 401, 4, 1, 1, new FilesDataList());
        // The version string passed here comes back as the version element of the metadata.
        byte[] xml = parser.createXmlFile(pData, RuntimeEnvironment.getApplication(), "2.4.3");

        // The data holds no MRZ keys, so no mrz section is written.
        assertNull(section(xml, "mrz"));
        List<String> md = children(section(xml, "metadata"));
        // The timestamp changes on every run, so its entry, third in order, is removed before the
        // rest is compared.
        md.remove(2); // timestamp
        assertEquals("[encrypted=false, attempts=0, application=ScanApp, version=2.4.3, userId=123, vendor=PXLVISION, "
                + "library=PXLBeamOnBoard, warnings=0, udid=dev-42, deviceModelType=Pixel%207, osVersion=14]", md.toString());
        // With no input.xml in the list, extractInputXml returns null.
        assertNull(FUtils.extractInputXml(new FilesDataList()));
    }

    /** The ID path: the MRZ section ends with the edited names before generatedMrz, as the upload expects. */
    @Test
    public void idXmlWritesSectionsInEnumsOrder() throws Exception {
        ExtractDataList data = new ExtractDataList();
        data.addExtractData(59, "P<CHEMUSTER<<ANNA");
        data.addExtractData(124, "");
        data.addExtractData(123, "Anna");
        data.addExtractData(43, "MUSTER");
        data.addExtractData(44, "ANNA");
        data.addExtractData(113, "Muster");
        data.addExtractData(703, "F");
        data.addExtractData(133, "Pixel");
        PackageData pData = new PackageData(data, 0, 0, 0, 1, 0, 7, new FilesDataList());

        byte[] xml = new XmlParser().createXmlFile(pData, RuntimeEnvironment.getApplication(), "2.4.3");

        // The order follows the writer, not the order of addExtractData: keys 43, 44, 123, 124 and
        // 59 come out in that order. Key 124's empty value is still written, as editedLastName=.
        assertEquals("[lastName=MUSTER, firstName=ANNA, editedFirstName=Anna, editedLastName=, generatedMrz=P<CHEMUSTER<<ANNA]",
                children(section(xml, "mrz")).toString());
        // Key 113 becomes the only viz entry, and key 703 the only nfc entry.
        assertEquals("[lastName=Muster]", children(section(xml, "viz")).toString());
        assertEquals("[gender=F]", children(section(xml, "nfc")).toString());
    }

    /** A package without metadata keys still gets the metadata section with the fixed values. */
    @Test
    public void packageWithoutMetadataKeysGetsTheFixedMetadata() throws Exception {
        ExtractDataList data = new ExtractDataList();
        data.addExtractData(43, "MUSTER");
        PackageData pData = new PackageData(data, 0, 0, 0, 1, 0, 1, new FilesDataList());
        byte[] xml = new XmlParser().createXmlFile(pData, RuntimeEnvironment.getApplication(), "2.4.3");
        // encrypted=false leads the metadata section even when the data holds only a name.
        assertEquals("encrypted=false", children(section(xml, "metadata")).get(0));
    }

    /** A metadata value is read from the metadata section, not from a same-named tag before it. */
    @Test
    public void metadataValueComesFromTheMetadataSection() throws Exception {
        String xml = "<documentScan><mrz><udid>mrz-1</udid></mrz><metadata><udid>dev-42</udid></metadata></documentScan>";
        // A document-wide lookup for udid would find mrz-1 first; the parser instead reads the one
        // under metadata and stores it under key 132.
        assertEquals("dev-42", new XmlParser().updatePackageDataFromMetadata(xml.getBytes()).getValue(132));
    }
}
