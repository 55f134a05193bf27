/*
 * Builds an XML description of a scan request from a ScanElement and writes it as input.xml under
 * the path returned by CommanUtils.getInstance().getDataPath(). createXML is the single entry
 * point. It creates a DOM with root inputDocScan and appends, in order, userData, scenarioSteps,
 * documentsData (primary documents, then secondary) and metadata. Each part is built by a private
 * helper that receives the shared Document and returns a detached element. The document helpers
 * pass every allowed group to getIssuerCountries and getNationalties, which expand a country group
 * name into one element per country code. getDeviceData reads the mContext field that createXML
 * sets first, so it only works inside a createXML call.
 */
package ch.sunrise.idchecker.utils;

import android.content.Context;

import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.model.Scan.CountryGroupList;
import ch.sunrise.idchecker.model.Scan.PrimaryDocumentGroup;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.model.Scan.ScancodeStep;
import ch.sunrise.idchecker.model.Scan.SecondaryDocumentGroup;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlCreator implements IdCheckerContants {

	/**
	 * to write logger
	 */
	private String TAG = "XmlCreator";

	/**
	 * instance of XmlCreator
	 */
	private static XmlCreator mInstance = null;

	/**
	 * context object
	 */
	private Context mContext;

	/**
	 * default constructor
	 */
	private XmlCreator() {
	}

	/**
	 * get the instance of XmlCreator
	 * 
	 * @return instance of XmlCreator
	 */
	public static XmlCreator getInstance() {
		// The instance is created on the first call and the same one is returned afterwards. Its
		// only per-call state is mContext, which each createXML call overwrites.
		if (mInstance == null) {
			mInstance = new XmlCreator();
		}
		return mInstance;
	}

	/**
	 * to create xml of Input Data and write it to input.xml in the data path
	 * 
	 * @param context
	 * @param scanElement
	 */
	public void createXML(final Context context, final ScanElement scanElement) {

		// Stored before any helper runs because getDeviceData reads mContext instead of taking a
		// parameter. The context from the latest call is the one kept.
		mContext = context;

		final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

		// Any exception ends the method here, whether it comes from builder setup, a null inside
		// the scan element, the transform or the file write. It is logged and input.xml is
		// deleted, so no file from an earlier call or half written stays for the scan screens,
		// which check for it.
		try {

			final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			final Document doc = docBuilder.newDocument();

			final Element rootElement = doc.createElement("inputDocScan");
			doc.appendChild(rootElement);

			// Add user data
			final Node userData = getUserData(doc, scanElement.getScancodeAttributes());
			rootElement.appendChild(userData);

			// Add Scenario steps
			final Node scanSteps = getScenarioSteps(doc, scanElement.getScanScenario().getScancodeSteps());
			rootElement.appendChild(scanSteps);

			// add documents
			final Element documentsData = doc.createElement("documentsData");
			// Primary and secondary lists are built from the same steps but deduplicated
			// independently. A document type can therefore appear under both primaryIdDocuments
			// and secondaryIdDocuments.
			final Node primaryDocument = getPrimaryDocuments(doc, scanElement.getScanScenario().getScancodeSteps(), scanElement);
			documentsData.appendChild(primaryDocument);

			final Node secondaryDocuments = getSecondaryDocuments(doc, scanElement.getScanScenario().getScancodeSteps(), scanElement);
			documentsData.appendChild(secondaryDocuments);
			rootElement.appendChild(documentsData);

			// Add device/metadata data
			final Node metaDataItem = getDeviceData(doc, scanElement.getQrCode());
			// Must stay after the assignment of mContext at the top of this method, since
			// getDeviceData uses it for the device id.
			rootElement.appendChild(metaDataItem);

			// transform DOM to native XML string
			final TransformerFactory transformerFactory = TransformerFactory.newInstance();
			final Transformer transformer = transformerFactory.newTransformer();
			// Only indentation is requested, so encoding and the XML declaration follow the
			// transformer's defaults.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			final DOMSource source = new DOMSource(doc);
			final StreamResult result = new StreamResult(new StringWriter());
			transformer.transform(source, result);
			// The whole document is serialized in memory first, so the file is only touched after
			// serialization has succeeded.
			final String xmlString = result.getWriter().toString();

			Logger.info("XML:", " xml created succesfully.");
			Logger.info("XML: xml created succesfully.");

			// The data path is joined directly to the file name, so it must already end with a
			// separator.
			final File file = new File(CommanUtils.getInstance().getDataPath() + "input.xml");
			// createNewFile returns false when the file already exists. That does not matter
			// because the FileOutputStream opened next truncates it, so each call replaces the
			// previous input.xml.
			file.createNewFile();
			final FileOutputStream fileOutputStream = new FileOutputStream(file);
			// With no charset argument, the writer encodes the XML text in the platform default
			// charset.
			final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
			outputStreamWriter.append(xmlString);
			// Closing the writer flushes its buffered characters into the file stream.
			outputStreamWriter.close();

			fileOutputStream.close();

		} catch (Exception e) {
			Logger.info("XML:", "Error while creating XML >>>>" + e.getMessage());
			Logger.info("XML:Error while creating XML >>>>" + e.getMessage());
			Futils.getInstance().deleteData(CommanUtils.getInstance().getDataPath() + "input.xml");
		}
	}

	/**
	 * add all the primary document elements into a node and return it
	 * 
	 * @param doc
	 * @return
	 */
	private Node getPrimaryDocuments(final Document doc, final List<ScancodeStep> pScanSteps, final ScanElement scanElement) {
		// Only steps whose executor is APP contribute. Each primary group kept yields one document
		// element with its type, optional subtype, secondaryRequired value and expanded country
		// lists.
		Element primaryIdDocuments = doc.createElement("primaryIdDocuments");

		// Types and subtypes are tracked as pairs. A group is skipped only when an earlier group
		// had the same type and subtype. For example, after (ID, A) and (PASSPORT, B), a group
		// (ID, B) is still written.
		final Set<List<String>> documentTypes = new HashSet<List<String>>();

		for (final ScancodeStep scancodeStep : pScanSteps) {

			if (ifStepIsApp(scancodeStep)) {
				// A null getAllowedMedia() on an APP step is not caught here. It reaches
				// createXML's catch, which abandons the file.
				final List<PrimaryDocumentGroup> primaryDocuments = scancodeStep.getAllowedMedia().getPrimaryDocumentGroup();
				if (primaryDocuments != null) {
					for (final PrimaryDocumentGroup primaryDocument : primaryDocuments) {
						final List<String> typeAndSubType = Arrays.asList(primaryDocument.getDocumentType(), primaryDocument.getDocumentSubType());
						if (documentTypes.contains(typeAndSubType)) {
							continue;
						} else {
							documentTypes.add(typeAndSubType);
						}

						final Element document = doc.createElement("document");
						final Element documentType = doc.createElement("documentType");
						documentType.appendChild(doc.createTextNode(primaryDocument.getDocumentType()));
						document.appendChild(documentType);

						// The subtype element is written only when a subtype exists, while
						// documentType is always written.
						if (primaryDocument.getDocumentSubType() != null) {
							final Element documentSubtype = doc.createElement("documentSubType");
							documentSubtype.appendChild(doc.createTextNode(primaryDocument.getDocumentSubType()));
							document.appendChild(documentSubtype);
						}

						final Element secondaryRequired = doc.createElement("secondaryRequired");
						// Concatenating with an empty string turns whatever getSecondaryRequired()
						// returns into its String form.
						secondaryRequired.appendChild(doc.createTextNode(primaryDocument.getSecondaryRequired() + ""));
						document.appendChild(secondaryRequired);
						// Both helpers already log and swallow their own failures. A bad country
						// group therefore still leaves this document element in the output, with
						// fewer or no country entries.
						try {
							getIssuerCountries(document, doc, scanElement, primaryDocument);
							getNationalties(document, doc, scanElement, primaryDocument);
						} catch (Exception e) {
							Logger.error("Error while creating XML For Primary Documents >>>>" + e.getMessage());
						}
						primaryIdDocuments.appendChild(document);

					}
				}

			}
		}
		return primaryIdDocuments;
	}

	/**
	 * add all the secondary document elements into a node and return it
	 * 
	 * @param doc
	 * @return
	 */
	private Node getSecondaryDocuments(final Document doc, final List<ScancodeStep> pScanSteps, final ScanElement scanElement) {

		// Mirrors getPrimaryDocuments for secondary groups. It deduplicates by document type alone
		// and writes neither a subtype nor secondaryRequired.
		Element secondaryIdDocuments = doc.createElement("secondaryIdDocuments");

		final Set<String> documentTypes = new HashSet<String>();

		for (final ScancodeStep scancodeStep : pScanSteps) {

			if (ifStepIsApp(scancodeStep)) {
				final List<SecondaryDocumentGroup> secondaryDocumentGroups = scancodeStep.getAllowedMedia().getSecondaryDocumentGroup();
				if (secondaryDocumentGroups != null) {
					for (final SecondaryDocumentGroup documentGroup : secondaryDocumentGroups) {
						// The first group of each type wins. If two APP steps both allow type X
						// with different country groups, only the first step's countries are
						// written.
						if (documentTypes.contains(documentGroup.getDocumentType())) {
							continue;
						} else {
							documentTypes.add(documentGroup.getDocumentType());
						}
						final Element document = doc.createElement("document");

						final Element documentType = doc.createElement("documentType");
						documentType.appendChild(doc.createTextNode(documentGroup.getDocumentType()));
						document.appendChild(documentType);

						try {
							getIssuerCountries(document, doc, scanElement, documentGroup);
							getNationalties(document, doc, scanElement, documentGroup);
						} catch (Exception e) {
							Logger.error("Error while creating XML For Secondary Documents >>>>" + e.getMessage());
						}
						secondaryIdDocuments.appendChild(document);

					}
				}
			}

		}
		return secondaryIdDocuments;

	}

	/**
	 * append the issuer country elements of the document group's country group
	 * to the given document element
	 * 
	 * @param document
	 * @param doc
	 * @param scanElement
	 * @param documentGroup
	 */
	private void getIssuerCountries(final Element document, final Document doc, final ScanElement scanElement, final Object documentGroup) {
		// The group is passed as Object so one method serves both group classes. The instanceof
		// checks choose which getter supplies the group name.
		String countryGroupName = null;
		boolean isPrimary = false;
		PrimaryDocumentGroup primaryDocumentGroup = null;
		SecondaryDocumentGroup secondaryDocumentGroup = null;

		if (documentGroup instanceof PrimaryDocumentGroup) {
			primaryDocumentGroup = (PrimaryDocumentGroup) documentGroup;
			isPrimary = true;
		} else if (documentGroup instanceof SecondaryDocumentGroup) {
			secondaryDocumentGroup = (SecondaryDocumentGroup) documentGroup;
			isPrimary = false;
		}
		try {
			if (isPrimary) {
				countryGroupName = primaryDocumentGroup.getAllowedIssuerCountries();
			} else {
				countryGroupName = secondaryDocumentGroup.getAllowedIssuerCountries();
			}

			// Every country group whose name matches, ignoring case, contributes its codes. Groups
			// named Group1 and GROUP1 both append, and repeated codes become separate elements.
			for (final CountryGroupList group : scanElement.getCountryGroupList()) {
				// A null group name throws here on the first group and is logged. An empty country
				// group list appends nothing and raises no error.
				if (countryGroupName.equalsIgnoreCase(group.getCountryGroupName())) {
					for (final String countryCode : group.getCountryCodes()) {
						final Element issuerCountry = doc.createElement("issuerCountry");
						issuerCountry.appendChild(doc.createTextNode(countryCode));
						document.appendChild(issuerCountry);
					}

				}

			}
		} catch (Exception e) {
			Logger.error("Error while creating XML For Issuer Countries >>>>" + e.getMessage());
		}
	}

	/**
	 * append the allowed nationality elements of the document group's country
	 * group to the given document element
	 * 
	 * @param document
	 * @param doc
	 * @param scanElement
	 * @param documentGroup
	 */
	private void getNationalties(final Element document, final Document doc, final ScanElement scanElement, final Object documentGroup) {
		// Same lookup as getIssuerCountries, but it uses the allowed-nationalities group name and
		// writes allowedNationality elements. The two methods must be changed together if the
		// group classes change.
		String countryGroupName = null;
		boolean isPrimary = false;
		PrimaryDocumentGroup primaryDocumentGroup = null;
		SecondaryDocumentGroup secondaryDocumentGroup = null;
		if (documentGroup instanceof PrimaryDocumentGroup) {
			primaryDocumentGroup = (PrimaryDocumentGroup) documentGroup;
			isPrimary = true;
		} else if (documentGroup instanceof SecondaryDocumentGroup) {
			secondaryDocumentGroup = (SecondaryDocumentGroup) documentGroup;
			isPrimary = false;
		}
		try {
			if (isPrimary) {
				countryGroupName = primaryDocumentGroup.getAllowedNationalities();
			} else {
				countryGroupName = secondaryDocumentGroup.getAllowedNationalities();
			}

			for (final CountryGroupList group : scanElement.getCountryGroupList()) {
				if (countryGroupName.equalsIgnoreCase(group.getCountryGroupName())) {
					for (final String countryCode : group.getCountryCodes()) {
						final Element nationalities = doc.createElement("allowedNationality");
						nationalities.appendChild(doc.createTextNode(countryCode));
						document.appendChild(nationalities);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("Error while creating XML For Nationalties >>>>" + e.getMessage());
		}
	}

	/**
	 * add all the list of scenario steps into a node
	 * 
	 * @param doc
	 * @return
	 */
	private Node getScenarioSteps(Document doc, final List<ScancodeStep> pScanSteps) {

		// Each APP step name is matched, ignoring case, against four known names and mapped to a
		// fixed value. Unknown names and non-APP steps produce nothing, while order and repeats
		// are kept. For example, APP steps SCAN_ID then SIGN_DOC yield EScenarioStep_IdRecognition
		// then EScenarioStep_SignDocument.
		Element scenarioSteps = doc.createElement("scenarioSteps");
		for (final ScancodeStep scancodeStep : pScanSteps) {
			// Same test as ifStepIsApp, written inline. A null executor or step name throws and
			// abandons the whole file.
			if (scancodeStep.getStepExecutor().equalsIgnoreCase("APP")) {
				if (scancodeStep.getStepName().equalsIgnoreCase("SCAN_ID")) {
					final Element scenariostep = doc.createElement("scenarioStep");
					scenariostep.appendChild(doc.createTextNode("EScenarioStep_IdRecognition"));
					scenarioSteps.appendChild(scenariostep);

				} else if (scancodeStep.getStepName().equalsIgnoreCase("SCAN_DOC")) {
					final Element scenariostep = doc.createElement("scenarioStep");
					scenariostep.appendChild(doc.createTextNode("EScenarioStep_ScanDocument"));
					scenarioSteps.appendChild(scenariostep);

				} else if (scancodeStep.getStepName().equalsIgnoreCase("SIGN_DOC")) {
					final Element scenariostep = doc.createElement("scenarioStep");
					scenariostep.appendChild(doc.createTextNode("EScenarioStep_SignDocument"));
					scenarioSteps.appendChild(scenariostep);

				} else if (scancodeStep.getStepName().equalsIgnoreCase("FACE_RECOGNITION")) {
					final Element scenariostep = doc.createElement("scenarioStep");
					scenariostep.appendChild(doc.createTextNode("EScenarioStep_VideoCapture"));
					scenarioSteps.appendChild(scenariostep);

				}
			}
		}
		return scenarioSteps;
	}

	/**
	 * add the list of user element into a node
	 * 
	 * @param doc
	 * @return
	 */
	private Node getUserData(Document doc, final List<ScancodeAttribute> pScancodeAttributeList) {

		// A null attribute list yields an empty userData element.
		Element userData = doc.createElement("userData");
		if (pScancodeAttributeList != null) {
			for (final ScancodeAttribute scanCodeAttribute : pScancodeAttributeList) {
				// Every CUSTOMER_NAME attribute adds its own userId and userName pair, so two such
				// attributes give two pairs. Other attributes are ignored, and a null attribute
				// name throws.
				if (scanCodeAttribute.getAttributeName().equalsIgnoreCase("CUSTOMER_NAME")) {
					final Element userId = doc.createElement("userId");
					userId.setTextContent("123");
					userData.appendChild(userId);
					final Element userName = doc.createElement("userName");
					// A null value still writes an empty userName element, so each pair stays
					// complete.
					if (scanCodeAttribute.getAttributeValue() != null) {
						userName.appendChild(doc.createTextNode(scanCodeAttribute.getAttributeValue()));
					}
					userData.appendChild(userName);
				}
			}
		}

		return userData;
	}

	/**
	 * checks whether the step is executed by the app
	 * 
	 * @param pScanStep
	 * @return
	 */
	private boolean ifStepIsApp(final ScancodeStep pScanStep) {

		// The comparison ignores case, so "app" also counts. A null executor throws
		// NullPointerException.
		return pScanStep.getStepExecutor().equalsIgnoreCase("APP");
	}

	/**
	 * add metadata/device data element into a node
	 * 
	 * @param doc
	 * @return
	 */
	private Node getDeviceData(Document doc, final String qrCode) {
		// create elements
		Element metadata = doc.createElement("metadata");

		// udid element
		final Element udid = doc.createElement("udid");
		// mContext is null until createXML has stored a context, so this helper depends on being
		// called from there.
		udid.appendChild(doc.createTextNode(CommanUtils.getDeviceId(mContext)));
		metadata.appendChild(udid);

		Element deviceModelType = doc.createElement("deviceModelType");
		deviceModelType.appendChild(doc.createTextNode(CommanUtils.getDeviceModel()));
		metadata.appendChild(deviceModelType);

		// osVersion
		Element osVersion = doc.createElement("osVersion");
		osVersion.appendChild(doc.createTextNode(CommanUtils.getOSVersion()));
		metadata.appendChild(osVersion);

		// Its text is the QR code value from the scan element.
		Element requestId = doc.createElement("requestId");
		requestId.appendChild(doc.createTextNode(qrCode));
		metadata.appendChild(requestId);
		return metadata;
	}

}
