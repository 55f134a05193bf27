/*
 * Converts scan results held in a PackageData between integer-keyed extract data and a
 * documentScan XML document with mrz, nfc, viz and metadata sections. The constructor reads the
 * Enums constants by reflection, once. For each section it builds a map from integer key to XML
 * tag name and a list giving the order those tags are written in, and every builder and reader
 * method depends on those tables. createXmlFile and createMdXmlFile go from package data to XML,
 * addNfcInXML and editXML rewrite an existing XML, and updatePackageDataFromMetadata reads the
 * metadata section back into an ExtractDataList. createMdXmlFile and editXML share one temporary
 * result.xml in the app's external xml directory, so they must not run at the same time.
 */
package com.elravex.PXLBeamOnBoard.Utils;

import android.content.Context;
import android.util.Log;

import com.elravex.PXLBeamOnBoard.Enums;
import com.elravex.PXLBeamOnBoard.ExtractDataList;
import com.elravex.PXLBeamOnBoard.PXLBeamWrapper;
import com.elravex.PXLBeamOnBoard.PackageData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParser {
    /**
     * Maps each MRZ content key to the XML tag written for it; filled once in
     * makeMapStructureFromField from Enums fields whose descriptor contains EContentField_MRZ.
     */
    private LinkedHashMap<Integer, String> packageDataMrzStructure = new LinkedHashMap<Integer, String>();
    /**
     * Keys of packageDataMrzStructure in the order they were registered; the builders walk this
     * list, so the children of mrz come out in this order whatever order the package data holds
     * them in.
     */
    private ArrayList<Integer> packageDataMrzStructureKeys = new ArrayList<Integer>();

    /**
     * Same key-to-tag table for the nfc section, built from fields containing EContentField_NFC,
     * with its key order kept in the list below.
     */
    private LinkedHashMap<Integer, String> packageDataNFCStructure = new LinkedHashMap<Integer, String>();
    private ArrayList<Integer> packageDataNFCStructureKeys = new ArrayList<Integer>();

    /**
     * Same key-to-tag table for the viz section, built from fields containing EContentField_VIZ.
     */
    private LinkedHashMap<Integer, String> packageDataVizStructure = new LinkedHashMap<Integer, String>();
    private ArrayList<Integer> packageDataVizStructureKeys = new ArrayList<Integer>();

    /**
     * Key-to-tag table for metadata, built from EContentField_MD fields; it also supplies the tag
     * names for the manual keys and the reverse lookup in updatePackageDataFromMetadata.
     */
    private LinkedHashMap<Integer, String> packageDataMetadataStructure = new LinkedHashMap<Integer, String>();
    private ArrayList<Integer> packageDataMetadataStructureKeys = new ArrayList<Integer>();
    /**
     * Fixed metadata keys that createXmlFile writes, in this order, instead of the full metadata
     * key list; filled at the end of makeMapStructureFromField.
     */
    private ArrayList<Integer> manualPackageDataMetadataStructureKeys = new ArrayList<Integer>();


    /**
     * Builds the lookup tables up front; every other method only reads them afterwards.
     */
    public XmlParser(){
        makeMapStructureFromField();
    }

    /**
     * Builds a documentScan document holding only a metadata section and returns it as indented
     * bytes without an XML declaration, or null if parser setup, transforming or reading the file
     * back fails.
     */
    public byte[] createMdXmlFile(PackageData pData, Context ctx){
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("documentScan");
            doc.appendChild(rootElement);
            Attr attr = doc.createAttribute("xmlns");
            attr.setValue("urn:document.scan.ep.sunrise.net");
            rootElement.setAttributeNode(attr);

            Element metadata = null;

            // Every index from 0 to getCount() is read, each entry's value is looked up by its
            // key, and only keys of the metadata table are kept; a repeated key overwrites the
            // earlier value.
            Integer messageLength = pData.getData().getCount();

            HashMap<Integer, String> metadataMap = new HashMap<>();
            Integer counter2 = 0;
            for (int i = 0; i < messageLength + 1; i++){
                Integer key = pData.getData().getKey(i);
                String value = pData.getData().getValue(key);

                if (packageDataMetadataStructure.containsKey(key)){
                    // The metadata element is created on the first matching key, so a package with
                    // no metadata keys gets no metadata section.
                    if (counter2 == 0){
                        metadata = doc.createElement("metadata");
                        rootElement.appendChild(metadata);
                        counter2 = 1;
                    }
                    metadataMap.put(key, value);
                }
            }

            // Emitting in packageDataMetadataStructureKeys order rather than map order fixes the
            // element order; the inner loop only finds the one entry equal to the current key.
            // Empty values and values containing EError_None are dropped, so a key whose value is
            // an empty string produces no element.
            for (Integer element : packageDataMetadataStructureKeys) {
                for (Integer key : metadataMap.keySet()) {
                    if (element.equals(key) && metadataMap.get(key).length() > 0 && !metadataMap.get(key).contains("EError_None")){
                        Element metadataDataLocationElement = doc.createElement(packageDataMetadataStructure.get(element));
                        metadataDataLocationElement.appendChild(
                                doc.createTextNode(metadataMap.get(key))
                        );
                        metadata.appendChild(metadataDataLocationElement);
                    }
                }
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Indents by two spaces through the Apache-specific property and omits the
            // declaration, so the bytes start directly with the documentScan element.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(doc);

            // The output goes through result.xml in the external xml directory, is read back with
            // FUtils.readFile and then deleted; editXML uses the same path.
            File xmlFile = new File(ctx.getExternalFilesDir("xml"), "result.xml");
            StreamResult result = new StreamResult(xmlFile);

            transformer.transform(source, result);
            byte[] xmlBytes = FUtils.readFile(xmlFile);
            xmlFile.delete();
            return xmlBytes;
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the full documentScan document for pData with mrz, nfc, viz and metadata sections in
     * that order. Each section but metadata, which always carries the manual values, is present
     * only if pData holds at least one key of its table. sType is written as one of the manual
     * metadata values. Returns the indented serialization as bytes, or null on a parser or
     * transformer failure.
     */
    public byte[] createXmlFile(PackageData pData, Context ctx, String sType){
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("documentScan");
            doc.appendChild(rootElement);
            Attr attr = doc.createAttribute("xmlns");
            attr.setValue("urn:document.scan.ep.sunrise.net");
            rootElement.setAttributeNode(attr);

            Element mrz = null;

            // Collects the MRZ entries of pData the same way createMdXmlFile collects metadata:
            // indexes 0 to getCount(), kept when the key is in the MRZ table, later duplicates
            // overwriting earlier ones.
            Integer messageLength = pData.getData().getCount();

            HashMap<Integer, String> mrzMap = new HashMap<>();
            Integer counter = 0;
            for (int i = 0; i < messageLength + 1; i++){
                Integer key = pData.getData().getKey(i);
                String value = pData.getData().getValue(key);

                if (packageDataMrzStructure.containsKey(key)){
                    if (counter == 0){
                        mrz = doc.createElement("mrz");
                        rootElement.appendChild(mrz);
                        counter = 1;
                    }
                    mrzMap.put(key, value);
                }
            }

            // Unlike the metadata section, MRZ values are written even when empty or holding an
            // error text; only the order of packageDataMrzStructureKeys decides the element order.
            for (Integer element : packageDataMrzStructureKeys) {
                for (Integer key : mrzMap.keySet()) {
                    if (element.equals(key)){
                        Element mrzElement = doc.createElement(packageDataMrzStructure.get(element));
                        mrzElement.appendChild(
                                doc.createTextNode(mrzMap.get(key))
                        );
                        mrz.appendChild(mrzElement);
                    }
                }
            }

            ///nfc

            Element nfc = null;

            // Second pass over the same package data, for the nfc table; the four passes are
            // independent and differ only in which table they filter on.
            Integer messageLength2 = pData.getData().getCount();

            HashMap<Integer, String> nfcMap = new HashMap<>();
            Integer counter2 = 0;
            for (int i = 0; i < messageLength2 + 1; i++) {
                Integer key = pData.getData().getKey(i);
                String value = pData.getData().getValue(key);

                if (packageDataNFCStructure.containsKey(key)) {
                    if (counter2 == 0) {
                        nfc = doc.createElement("nfc");
                        rootElement.appendChild(nfc);
                        counter2 = 1;
                    }
                    nfcMap.put(key, value);
                }
            }

            // NFC children follow packageDataNFCStructureKeys order and, like mrz, keep empty
            // values.
            for (Integer element : packageDataNFCStructureKeys) {
                for (Integer key : nfcMap.keySet()) {
                    if (element.equals(key)) {
                        Element metadataNFCElement = doc.createElement(packageDataNFCStructure.get(element));
                        metadataNFCElement.appendChild(
                                doc.createTextNode(nfcMap.get(key))
                        );
                        nfc.appendChild(metadataNFCElement);
                    }
                }
            }

            ///nfc ends

            Element viz = null;

            // Third pass, for the viz table, again creating the viz element on the first matching
            // key.
            Integer messageLength3 = pData.getData().getCount();

            HashMap<Integer, String> vizMap = new HashMap<>();
            Integer counter3 = 0;
            for (int i = 0; i < messageLength3 + 1; i++){
                Integer key = pData.getData().getKey(i);
                String value = pData.getData().getValue(key);

                if (packageDataVizStructure.containsKey(key)){
                    if (counter3 == 0){
                        viz = doc.createElement("viz");
                        rootElement.appendChild(viz);
                        counter3 = 1;
                    }
                    vizMap.put(key, value);
                }
            }

            for (Integer element : packageDataVizStructureKeys) {
                for (Integer key : vizMap.keySet()) {
                    if (element.equals(key)){
                        Element vizElement = doc.createElement(packageDataVizStructure.get(element));
                        vizElement.appendChild(
                                doc.createTextNode(vizMap.get(key))
                        );
                        viz.appendChild(vizElement);
                    }
                }
            }

            Element metadata = null;

            // Fourth pass collects the metadata entries present in pData; only those whose key is
            // also in manualPackageDataMetadataStructureKeys reach the output.
            Integer messageLength4 = pData.getData().getCount();

            HashMap<Integer, String> metadataMap = new HashMap<>();
            Integer counter4 = 0;
            for (int i = 0; i < messageLength4 + 1; i++){
                Integer key = pData.getData().getKey(i);
                String value = pData.getData().getValue(key);

                if (packageDataMetadataStructure.containsKey(key)){
                    if (counter4 == 0){
                        metadata = doc.createElement("metadata");
                        rootElement.appendChild(metadata);
                        counter4 = 1;
                    }
                    metadataMap.put(key, value);
                }
            }

            //Manual metadata
            if (metadata == null){
                metadata = doc.createElement("metadata");
                rootElement.appendChild(metadata);
            }
            metadataMap.put(Enums.EContentField_MD_Encrypted, "false");
            // The fixed values set here are put after the collected ones, so they override
            // anything pData held under the same keys; the phone id, device model and OS version
            // are not set here and appear only if pData supplies them.
            metadataMap.put(Enums.EContentField_MD_Attempts, "0");

            // timestamp
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The timestamp is the current date and time in the default time zone, joined as
            // yyyy-MM-dd, a literal T and HH:mm:ss, with no zone offset or fractional seconds.
            DateFormat timeFormat=new SimpleDateFormat("HH:mm:ss");
            Date date = new Date();
            String dateString=dateFormat.format(date);
            String timeString=timeFormat.format(date);
            metadataMap.put( Enums.EContentField_MD_Timestamp, dateString + "T" + timeString);

            metadataMap.put( Enums.EContentField_MD_Application, "ScanApp");

            // The caller-supplied sType is stored as given; an empty string is dropped by the
            // filter below.
            metadataMap.put( Enums.EContentField_MD_Version, sType);

            metadataMap.put( Enums.EContentField_MD_UserId, "123");

            metadataMap.put( Enums.EContentField_MD_Vendor, "PXLVISION");

            metadataMap.put( Enums.EContentField_MD_Library, "PXLBeamOnBoard");

            metadataMap.put( Enums.EContentField_MD_Warnings, "0");

            // Writes only the manual keys, in manualPackageDataMetadataStructureKeys order, with
            // the same empty and EError_None filter as createMdXmlFile. The tag name still comes
            // from packageDataMetadataStructure, so a manual key gets its tag only if an
            // EContentField_MD field in Enums carries that key.
            for (Integer element : manualPackageDataMetadataStructureKeys) {
                for (Integer key : metadataMap.keySet()) {
                    if (element.equals(key) && metadataMap.get(key).length() > 0 && !metadataMap.get(key).contains("EError_None")){
                        Element metadataDataLocationElement = doc.createElement(packageDataMetadataStructure.get(element));
                        metadataDataLocationElement.appendChild(
                                doc.createTextNode(metadataMap.get(key))
                        );
                        metadata.appendChild(metadataDataLocationElement);
                    }
                }
            }

            // write the content into a string
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            DOMSource source = new DOMSource(doc);
            // Serializes into memory instead of a file, so unlike createMdXmlFile this method
            // touches no shared path.
            StringWriter outWriter = new StringWriter();
            StreamResult result = new StreamResult(outWriter);
            outWriter.write("");

            transformer.transform(source, result);
            // getBytes without arguments encodes with the platform default charset.
            return outWriter.toString().getBytes();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        }
        return null;
    }

    /***
     * function to compare the mrz fields with nfc fields
     * @param nfcValue the nfc field value
     * @param mrzKey the key of the mrz value in the package data
     * @param checkKey the extract data key the comparison result is stored under
     * @param checkTag the tag name of the check element to be updated
     * @param root the root of the provided xmlDocument
     * @param pData the current package data wrapper
     * @param sdkWrapper the wrapper to be used for the comparison
     */
    public void compareNfcAndMrz(String nfcValue, int mrzKey, int checkKey, String checkTag, Element root, PackageData pData, PXLBeamWrapper sdkWrapper){
        // Only the first element named checkTag anywhere under root is updated; if none exists
        // the comparison is skipped and nothing is added to the extract data.
        NodeList checkElements = root.getElementsByTagName(checkTag);

        if(checkElements.getLength() > 0){
            String mrzValue = pData.getData().getValue(mrzKey);
            boolean matches = false;
            // Dates of birth and document numbers must match exactly and both be non-empty, so two
            // empty strings count as a mismatch.
            if (checkTag.equals("checkDOBMRZvsNFC") || checkTag.equals("checkDocNumberMRZvsNFC")){
                if (mrzValue.length() > 0 && nfcValue.length() > 0 && mrzValue.equals(nfcValue)){
                    matches = true;
                }

            } else {
                // Names go through the wrapper's compareMrzViz with the longer of the two lengths
                // as the last argument, so a 5-character MRZ value and a 7-character NFC value
                // pass 7; only a result of exactly 1 counts as a match.
                int compareResult = sdkWrapper.compareMrzViz(nfcValue, mrzValue, Math.max(mrzValue.length(), nfcValue.length()));
                matches = compareResult == 1;
            }
            // The same boolean, as the text true or false, is written both into the check element
            // and into pData under checkKey, keeping document and package data in step.
            checkElements.item(0).setTextContent(String.valueOf(matches));
            pData.getData().addExtractData(checkKey, String.valueOf(matches));
        }
    }

    /***
     * function to replace the nfc element of the provided xml with the current nfc data
     * @param inputStream the xml to be updated
     * @param pData the current package data wrapper
     * @param sdkWrapper the wrapper to be used for the comparison
     * @return the updated xml, or null if it could not be written
     */
    public byte[] addNfcInXML(InputStream inputStream, PackageData pData, PXLBeamWrapper sdkWrapper) throws ParserConfigurationException, IOException, SAXException {

        // Parses the caller's XML, drops the old nfc element, rebuilds it from pData and updates
        // the MRZ-versus-NFC check elements; parse errors are thrown to the caller, and the stream
        // is read but not closed here.
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(inputStream);
        Element root = doc.getDocumentElement();
        NodeList nFCElements = root.getElementsByTagName("nfc");
        // Only the first nfc element is removed, and root.removeChild needs it to be a direct
        // child of the document element.
        if (nFCElements.getLength() > 0) root.removeChild(nFCElements.item(0));

        try {
            // Whitespace-only text nodes left from earlier indentation are deleted before
            // rewriting, so the indenting transformer does not add its own whitespace on top of
            // them; a failure here is only logged and the document is still written.
            NodeList nodeList = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//text()[normalize-space(.)='']", doc, XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); ++i) {
                Node node = nodeList.item(i);
                node.getParentNode().removeChild(node);
            }
        } catch (Exception e) {
            Log.e("NFC", e.getMessage());
        }

        Element nFCElement = doc.createElement("nfc");
        // The new nfc element goes right before the first metadata element; with no metadata,
        // item(0) is null and insertBefore appends it at the end of root.
        root.insertBefore(nFCElement, root.getElementsByTagName("metadata").item(0));

        String firstNameString = pData.getData().getValue(Enums.EContentField_NFC_Firstnames);
        Element firstNameElement = doc.createElement("firstName");
        firstNameElement.appendChild(
                doc.createTextNode(firstNameString)
        );
        nFCElement.appendChild(firstNameElement);
        // Each comparison runs right after its NFC element is added and reads the MRZ value from
        // pData. The key arguments tie the NFC value to an MRZ key, an extract data key and a
        // check tag.
        compareNfcAndMrz(firstNameString, Enums.EContentField_MRZ_Firstnames, Enums.EContentField_MRZ_CheckFirstNameMRZvsNFC, "checkFirstNameMRZvsNFC", root, pData, sdkWrapper);

        String lastNameString = pData.getData().getValue(Enums.EContentField_NFC_Lastname);
        Element lastNameElement = doc.createElement("lastName");
        lastNameElement.appendChild(
                doc.createTextNode(lastNameString)
        );
        nFCElement.appendChild(lastNameElement);
        compareNfcAndMrz(lastNameString, Enums.EContentField_MRZ_Lastname, Enums.EContentField_MRZ_CheckLastNameMRZvsNFC, "checkLastNameMRZvsNFC", root, pData, sdkWrapper);

        String dateOfBirthString = pData.getData().getValue(Enums.EContentField_NFC_DateOfBirth);
        Element dateOfBirthElement = doc.createElement("dateOfBirth");
        dateOfBirthElement.appendChild(
                doc.createTextNode(dateOfBirthString)
        );
        nFCElement.appendChild(dateOfBirthElement);
        compareNfcAndMrz(dateOfBirthString, Enums.EContentField_MRZ_DateOfBirth, Enums.EContentField_MRZ_CheckDOBMRZvsNFC, "checkDOBMRZvsNFC", root, pData, sdkWrapper);

        // Document code, country, nationality, gender and expiry date are copied with no MRZ
        // comparison.
        String documentCodeString = pData.getData().getValue(Enums.EContentField_NFC_DocumentCode);
        Element documentCodeElement = doc.createElement("documentCode");
        documentCodeElement.appendChild(
                doc.createTextNode(documentCodeString)
        );
        nFCElement.appendChild(documentCodeElement);


        String documentNumberString = pData.getData().getValue(Enums.EContentField_NFC_DocumentNumber);
        Element documentNumberElement = doc.createElement("documentNumber");
        documentNumberElement.appendChild(
                doc.createTextNode(documentNumberString)
        );
        nFCElement.appendChild(documentNumberElement);
        compareNfcAndMrz(documentNumberString, Enums.EContentField_MRZ_DocumentNumber, Enums.EContentField_MRZ_CheckDocNumberMRZvsNFC, "checkDocNumberMRZvsNFC", root, pData, sdkWrapper);

        String documentCountryString = pData.getData().getValue(Enums.EContentField_NFC_IssuingState);
        Element documentCountryElement = doc.createElement("documentCountry");
        documentCountryElement.appendChild(
                doc.createTextNode(documentCountryString)
        );
        nFCElement.appendChild(documentCountryElement);

        String nationalityString = pData.getData().getValue(Enums.EContentField_NFC_Nationality);
        Element nationalityElement = doc.createElement("nationality");
        nationalityElement.appendChild(
                doc.createTextNode(nationalityString)
        );
        nFCElement.appendChild(nationalityElement);

        String genderString = pData.getData().getValue(Enums.EContentField_NFC_Gender);
        Element genderElement = doc.createElement("gender");
        genderElement.appendChild(
                doc.createTextNode(genderString)
        );
        nFCElement.appendChild(genderElement);

        String expirationDateString = pData.getData().getValue(Enums.EContentField_NFC_ExpiryDate);
        Element expirationDateElement = doc.createElement("expirationDate");
        expirationDateElement.appendChild(
                doc.createTextNode(expirationDateString)
        );
        nFCElement.appendChild(expirationDateElement);

        try {
            // Unlike the other writers, this one keeps the XML declaration, since
            // OMIT_XML_DECLARATION is not set.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(outputStream);
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);
            return outputStream.toByteArray();

        } catch (TransformerException e) {
            Log.e("NFC", e.getMessage());
        }

        // Reached only when the transformer fails; the caller then gets null, while the check
        // results already stored in pData remain.
        return null;
    }


    /**
     * Sets fieldValue as the text of every direct child named fieldName under the first mrz, viz
     * and metadata elements, leaving nfc untouched. Returns the document serialized through
     * result.xml, or null on a transformer failure. All three sections must exist in the input,
     * since their child lists are read unconditionally.
     */
    public byte[] editXML(InputStream inputStream, String fieldName, String fieldValue, Context ctx) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(inputStream);

        Node mrzNode = doc.getElementsByTagName("mrz").item(0);
        Node vizNode = doc.getElementsByTagName("viz").item(0);
        Node metadataNode = doc.getElementsByTagName("metadata").item(0);

        NodeList mrz = mrzNode.getChildNodes();
        for (int index = 0; index < mrz.getLength(); index++){
            Node mrzNode2 = mrz.item(index);
            // setTextContent replaces all existing children of the matched element with a single
            // text node; a name that matches nothing changes nothing and is not reported.
            if (fieldName.equals(mrzNode2.getNodeName())){
                mrzNode2.setTextContent(fieldValue);
            }
        }

        NodeList viz = vizNode.getChildNodes();
        for (int index = 0; index < viz.getLength(); index++){
            Node vizNode2 = viz.item(index);
            if (fieldName.equals(vizNode2.getNodeName())){
                vizNode2.setTextContent(fieldValue);
            }
        }

        NodeList metadata = metadataNode.getChildNodes();
        for (int index = 0; index < metadata.getLength(); index++){
            Node metadataNode2 = metadata.item(index);
            if (fieldName.equals(metadataNode2.getNodeName())){
                metadataNode2.setTextContent(fieldValue);
            }
        }

        // Same temporary file as createMdXmlFile; the default transformer writes without
        // indentation and with an XML declaration.
        String path = ctx.getExternalFilesDir("xml") + "/result.xml";
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        try {
            transformer = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        DOMSource source = new DOMSource(doc);

        /*initialize StreamResult with File object to save to file*/
        StreamResult result = new StreamResult(new File(path));
        try {
            transformer.transform(source, result);
            // The file is read back and deleted before returning, so it only exists for the length
            // of this call.
            byte[] arrayXML = FUtils.readFile(new File(path));
            new File(path).delete();
            return arrayXML;
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the first metadata element of xmlBytes and turns each child element back into an
     * extract data entry keyed through the metadata table; parse errors are thrown to the caller.
     */
    public ExtractDataList updatePackageDataFromMetadata(byte[] xmlBytes) throws ParserConfigurationException, IOException, SAXException {
        ExtractDataList eList = new ExtractDataList();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputStream is = new ByteArrayInputStream(xmlBytes);
        Document doc = builder.parse(is);

        // normalize merges adjacent text nodes, so each metadata value is read as one string.
        doc.getDocumentElement().normalize();
        is.toString();

        Node metadataNode = doc.getElementsByTagName("metadata").item(0);

        NodeList metadataList = metadataNode.getChildNodes();

        // Child nodes include the whitespace text nodes between elements. Their name is #text, no
        // element matches it, item(0) returns null and the resulting NullPointerException is
        // caught, so such nodes add nothing.
        for (int i = 0; i < metadataList.getLength(); i++){
            try{
                Node node = metadataList.item(i);
                Integer key = null;
                String nodeName;
                Log.e("XML PARSER", "node name: " + metadataNode.getChildNodes().item(i).getNodeName());
                nodeName = node.getNodeName();
                // The reverse lookup from tag name to key scans the whole table; if two keys share
                // a tag name the last one registered wins, and with no match key stays null.
                for (Map.Entry<Integer, String> entry : packageDataMetadataStructure.entrySet()) {
                    if (entry.getValue().equals(nodeName)) {
                        key = entry.getKey();
                    }
                }

                // The value comes from the first element of that name within the metadata element,
                // so a same-named element earlier in mrz or viz is not read instead.
                Node metadataElement = ((Element) metadataNode).getElementsByTagName(nodeName).item(0);
                String value = metadataElement.getTextContent();
                eList.addExtractData(key, value);
            } catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        return eList;
    }



    /**
     * Fills all section tables from the declared fields of Enums by matching on the text of each
     * field's descriptor, so a field is registered in every section whose marker its descriptor
     * contains. Key and tag name come from splitFieldName, and the key is the field's int value
     * read with getInt, whose object argument is ignored for static fields. A field that cannot be
     * read leaves the key null.
     */
    private void makeMapStructureFromField(){
        String[] nameAndTag;
        Field[] fields = Enums.class.getDeclaredFields();
        for (Field field : fields) {
            // field.toString() includes modifiers, type and qualified name, so the check looks at
            // the whole descriptor rather than only the simple name.
            if (field.toString().contains("EContentField_MRZ")){
                nameAndTag = splitFieldName(field);
                Integer fieldKey = null;
                try {
                    fieldKey = field.getInt(nameAndTag[0]);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                packageDataMrzStructure.put(fieldKey, nameAndTag[1]);
                packageDataMrzStructureKeys.add(fieldKey);
            }
            if (field.toString().contains("EContentField_NFC")){
                nameAndTag = splitFieldName(field);
                Integer fieldKey = null;
                try {
                    fieldKey = field.getInt(nameAndTag[0]);
                } catch (IllegalAccessException e) {
                    Log.e("NFC", e.getMessage());
                }
                packageDataNFCStructure.put(fieldKey, nameAndTag[1]);
                packageDataNFCStructureKeys.add(fieldKey);
            }
            if (field.toString().contains("EContentField_VIZ")){
                nameAndTag = splitFieldName(field);
                Integer fieldKey = null;
                try {
                    fieldKey = field.getInt(nameAndTag[0]);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                packageDataVizStructure.put(fieldKey, nameAndTag[1]);
                packageDataVizStructureKeys.add(fieldKey);
            }
            if (field.toString().contains("EContentField_MD")){
                nameAndTag = splitFieldName(field);
                Integer fieldKey = null;
                try {
                    fieldKey = field.getInt(nameAndTag[0]);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                packageDataMetadataStructure.put(fieldKey, nameAndTag[1]);
                packageDataMetadataStructureKeys.add(fieldKey);
            }
        }

        // metadata keys written by createXmlFile
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Encrypted);
        // This order is the order of the manual metadata children in createXmlFile output, with
        // vendor and library placed before warnings.
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Attempts);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Timestamp);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Application);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Version);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_UserId);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Vendor);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Library);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_Warnings);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_PhoneId);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_DeviceModelType);
        manualPackageDataMetadataStructureKeys.add(Enums.EContentField_MD_OsVersion);
    }

    /**
     * Returns the simple field name and the XML tag derived from its last underscore-separated
     * segment. A few segments are renamed; any other segment has its first letter lower-cased, so
     * a segment DateOfBirth becomes dateOfBirth.
     */
    private String[] splitFieldName(Field field){
        String beginKey = field.toString();
        // Keeps what follows the last dot, so a descriptor ending in
        // Enums.EContentField_VIZ_Lastname yields EContentField_VIZ_Lastname, whose last segment
        // Lastname then maps to lastName.
        beginKey = beginKey.substring(beginKey.lastIndexOf('.') + 1);
        String fieldPartBeginKey = beginKey.substring(beginKey.lastIndexOf('_') + 1);
        String fieldNameKey = "DATA";
        switch (fieldPartBeginKey) {
            case "Lastname": {
                fieldNameKey = "lastName";
                break;
            }
            case "Firstnames": {
                fieldNameKey = "firstName";
                break;
            }
            case "IssuingState": {
                fieldNameKey = "documentCountry";
                break;
            }
            case "ExpiryDate": {
                fieldNameKey = "expirationDate";
                break;
            }
            case "Type": {
                fieldNameKey = "documentType";
                break;
            }
            case "Subtype": {
                fieldNameKey = "documentSubtype";
                break;
            }
            case "PhoneId": {
                fieldNameKey = "udid";
                break;
            }
            // A trailing DATA segment keeps the tag DATA only for MRZ fields; for any other
            // section the tag becomes null.
            case "DATA": {
                if (!beginKey.contains("EContentField_MRZ")) {
                    fieldNameKey = null;
                }
                break;
            }
            default:
                // Requires a non-empty segment, since c[0] is read; a field name ending in an
                // underscore leaves an empty segment here.
                char[] c = fieldPartBeginKey.toCharArray();
                c[0] = Character.toLowerCase(c[0]);
                fieldNameKey = new String(c);
                break;
        }
        return new String[]{beginKey, fieldNameKey};
    }


    /**
     * Turns a six-digit yyMMdd date into yyyy-MM-dd with the US locale, and returns null for null
     * or unparsable input. SimpleDateFormat resolves the two-digit year relative to the current
     * time. Parsing is lenient by default, so an out-of-range month rolls into the next year
     * instead of failing.
     */
    private static String convertDate(String inputDate) {
        if (inputDate == null)
            return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.US);
            Date date = sdf.parse(inputDate);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return sdf.format(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
