/*
 * Passes recognition results and PDF signing results to the caller's callback, after adding
 * generated files to the PackageData. ID and document packages can get a main_document.pdf from
 * the PdfCreator, and document packages also get their file list filtered by type and a result.xml
 * appended. Signing takes two steps: startPdfSigning creates the SigningView and stores the scan
 * config, and acceptSingature or clearSignature then use that view. showPDF opens an existing PDF
 * file in a PDFSurfaceView.
 */
package com.elravex.PXLBeamOnBoard;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.PDFSurfaceView;
import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.PdfCreator;
import com.elravex.PXLBeamOnBoard.Utils.FUtils;
import com.elravex.PXLBeamOnBoard.Utils.XmlParser;
import com.radaee.pdf.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PXLBeamJavaLib {
  private CallbackListenerPXLBeam callback;
  private Context context;
  private SigningView signingView;
  private PdfCreator pdfCreator;
  private ConfigScanning scanConfig;
  private ConfigScanning docConfig;
  public byte[] inputXmlBytes = null;

  /**
   * PDF building and signing need the PdfCreator, which only this constructor sets.
   */
  PXLBeamJavaLib(CallbackListenerPXLBeam callback, PdfCreator pdfCreator, Context context) {
    super();
    this.callback = callback;
    this.pdfCreator = pdfCreator;
    this.context = context;
  }
  PXLBeamJavaLib(CallbackListenerPXLBeam callback, Context context) {
    super();
    this.callback = callback;
    this.context = context;
  }

  /**
   * startPdfSigning must have run first, since signingView is only assigned there.
   */
  void clearSignature(){
    signingView.clear(false);
  }

  void prepareIdPackage(PackageData packageData, boolean withoutPdf) {
    // The outgoing package is rebuilt from the same getters, so the PDF added below goes into
    // whatever file list getFiles returns.
    PackageData packageDataOut = new PackageData(packageData.getData(), packageData.getErrorType(), packageData.getErrorCode(), packageData.getStatus(), packageData.getActiveScenario(), packageData.getFilesCount(), packageData.getDataLength(), packageData.getFiles());

    // The edited names go into result.xml first, so the PDF stays the last file.
    inspectExtractedData(packageDataOut);

    // A type 10 main_document.pdf is built from the package's files and appended unless withoutPdf
    // is set.
    if(!withoutPdf) {
      byte[] pdfBytes = pdfCreator.makePDF(packageDataOut.getFiles());
      packageDataOut.getFiles().addFilesData(10, "main_document.pdf", pdfBytes);
    }

    callback.idPackageReady(packageDataOut);
  }

  public void idRecognitionCompleted(PackageData packageData){
    // Unlike prepareIdPackage, this copy also carries the error code list.
    PackageData packageDataOut = new PackageData(packageData.getData(), packageData.getErrorType(), packageData.getErrorCode(), packageData.getStatus(), packageData.getActiveScenario(), packageData.getFilesCount(), packageData.getDataLength(), packageData.getFiles(), packageData.getErrorCodeList());

    callback.idRecognitionCompleted(packageDataOut);
  }

  void setDocConfig(ConfigScanning docConfig) {
    this.docConfig = docConfig;
  }

  void prepareDocumentPackage(PackageData packageData, boolean withoutPdf) {
    // The PDF is added before filtering; addMdXmlResult never removes type 10, so the PDF stays in
    // the final list.
    if(!withoutPdf) {
      byte[] pdfBytes = pdfCreator.makeDocPDF(packageData.getFiles());
      packageData.getFiles().addFilesData(10, "main_document.pdf", pdfBytes);
    }
    // A parse failure is only printed and the callback still fires. Because setFiles is then
    // skipped, the package keeps its unfiltered list.
    try {
      addMdXmlResult(packageData, withoutPdf);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    callback.documentPackageReady(packageData);
  }

  private void inspectExtractedData(PackageData packageData ) {
    ExtractDataList extractData = packageData.getData();

    for (int i = 0; i < extractData.getCount(); i++) {
      if (extractData.getKey(i) == Enums.EContentField_MRZ_EditedFirstName || extractData.getKey(i) == Enums.EContentField_MRZ_EditedLastName) {
        String editedName = extractData.getValue(extractData.getKey(i));
        // the corrected name goes into the package's result.xml
        FilesDataList files = packageData.getFiles();
        for (int j = 0; j < files.getFilesCount(); j++) {
          if (files.getFileDescription(j).equals("result.xml")) {
            try {
              byte[] xml = new XmlParser().editXML(new ByteArrayInputStream(files.getFileData(j)), extractData.getKey(i) == Enums.EContentField_MRZ_EditedFirstName ? "editedFirstName" : "editedLastName", editedName, context);
              if (xml != null) {
                int type = files.getFileType(j);
                files.remove(j);
                files.addFilesData(type, "result.xml", xml);
              }
            } catch (IOException | SAXException | ParserConfigurationException e) {
              e.printStackTrace();
            }
            break;
          }
        }
      }
    }
  }

  private void filterFilesForViz(PackageData packageData, boolean withoutPdf) {
    FilesDataList filesDataList = packageData.getFiles();
    FilesDataList resultList = new FilesDataList();

    for (int i = 0; i < filesDataList.getFilesCount(); i++) {

      if (withoutPdf) {
        if (filesDataList.getFileDescription(i).contains("viz")) {
          String fileName = filesDataList.getFileDescription(i).substring(0, 10) + ".jpg";
          filesDataList.setFileDescription(i, fileName);
        }

        if (filesDataList.getFileDescription(i).contains("mrz")) {
          String fileName = filesDataList.getFileDescription(i).substring(0, 8) + ".jpg";
          filesDataList.setFileDescription(i, fileName);
        }

        if (filesDataList.getFileDescription(i).contains("documentImage_FirstPage")) {
          for (int j = 0; j < filesDataList.getFilesCount(); j++) {
            if (filesDataList.getFileDescription(j).contains("roughDocImage_FirstPage"))
              filesDataList.remove(j);
          }
        }

        if (filesDataList.getFileDescription(i).contains("documentImage_SecondPage")) {
          for (int j = 0; j < filesDataList.getFilesCount(); j++) {
            if (filesDataList.getFileDescription(j).contains("roughDocImage_SecondPage"))
              filesDataList.remove(j);
          }
          filesDataList.setFileDescription(i, "secondImage.jpg");
        }

        if (filesDataList.getFileDescription(i).contains("face")) {
          filesDataList.setFileDescription(i, "faceImage.jpg");
        }

        if (filesDataList.getFileDescription(i).contains("FirstPage")) {
          filesDataList.setFileDescription(i, "firstImage.jpg");
        }

        if (filesDataList.getFileDescription(i).contains("SecondPage")) {
          filesDataList.setFileDescription(i, "secondImage.jpg");
        }

        if (filesDataList.getFileDescription(i).contains("output")) {
          filesDataList.setFileDescription(i, "result.xml");
        }
      } else {
        if (filesDataList.getFileDescription(i).contains("jpg") && !filesDataList.getFileDescription(i).contains("face")) {
          Log.e("PXLBeamJavaLib", "removed " + filesDataList.getFileDescription(i) + " from list");
          continue;
        } else if (filesDataList.getFileDescription(i).contains("face")) {
          filesDataList.setFileDescription(i, "faceImage.jpg");
        }
      }
      resultList.addFilesData(filesDataList.getFileType(i), filesDataList.getFileDescription(i), filesDataList.getFileData(i));
      Log.e("PXLBeamJavaLib", "added " + filesDataList.getFileDescription(i) + " to pckg data");
    }

    packageData.setFiles(resultList);
  }

  /**
   * Rebuilds the file list by type. With withoutPdf, type 31 files keep their data and get ".png"
   * added to their name, e.g. "page1" becomes "page1.png"; without it, they are left out.
   */
  private void addMdXmlResult(PackageData packageData, boolean withoutPdf) throws IOException, SAXException, ParserConfigurationException {
    FilesDataList filesDataList = packageData.getFiles();
    FilesDataList resultList = new FilesDataList();

    for (int i = 0; i < filesDataList.getFilesCount(); i++) {
      if (withoutPdf) {
        if (filesDataList.getFileType(i) == 31) {
          // The rename happens in place on the original list, so the XML built below also sees the
          // new names.
          filesDataList.setFileDescription(i, filesDataList.getFileDescription(i) + ".png");
        }
      } else {
        if (filesDataList.getFileType(i) == 31) {
          Log.e("PXLBeamJavaLib", "removed " + filesDataList.getFileDescription(i) + " from list");
          continue;
        }
      }
      resultList.addFilesData(filesDataList.getFileType(i), filesDataList.getFileDescription(i), filesDataList.getFileData(i));
      Log.e("PXLBeamJavaLib", "added " + filesDataList.getFileDescription(i) + " to pckg data");
    }

    // The XML is built from packageData while it still holds the original list, so it sees type 31
    // files even when they are left out of the result.
    byte[] docMdQes = new XmlParser().createMdXmlFile(packageData, context);
    // result.xml is appended last, as type 20, after the filtered files.
    resultList.addFilesData(20, "result.xml", docMdQes);

    packageData.setFiles(resultList);
  }


  /**
   * Needs startPdfSigning first, for signingView and scanConfig. The signature bitmap is drawn
   * into the PDF, the extracted data is rebuilt from the input XML among the config's files, and
   * the PDF goes in as type 11.
   */
  public void acceptSingature() {


    try {
      Bitmap signatureBitmap = signingView.getSignature();
      pdfCreator.preparePDFData(scanConfig, signatureBitmap);

      byte[] pdfBytes = pdfCreator.addSignatureToPDF();
      XmlParser inputXmlParser = new XmlParser();
      ExtractDataList data = inputXmlParser.updatePackageDataFromMetadata(FUtils.extractInputXml(scanConfig.getFiles()));
      FilesDataList files = new FilesDataList();
      files.addFilesData(11, "main_document.pdf", pdfBytes);
      PackageData pData = new PackageData(data, 0, 0, 401, 4,1, 1, files);
      // A null PDF still yields a package for pdfReady, carrying the PdfCreator's error code and
      // error type 2.
      if (pdfBytes == null) {
        pData.setErrorCode(pdfCreator.getErrorCode());
        pData.setErrorType(2);
      }

      // The XML is generated only after any error fields have been set on pData.
      byte[] docMdQes = inputXmlParser.createXmlFile(pData, context, BuildInfo.VERSION_NAME);
      pData.getFiles().addFilesData(20, "result.xml", docMdQes);

      callback.pdfReady(pData);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the config that acceptSingature later reads, and returns the new view for the caller to
   * place on screen.
   */
  public GestureOverlayView startPdfSigning(ConfigScanning scanningConfig) {

    signingView = new SigningView(pdfCreator, context, scanningConfig, callback);
    scanConfig = scanningConfig;
    return  signingView;
  }

  public View showPDF(String filePath){
    // Returns null when no file exists at the path; otherwise the document is opened and attached
    // to a new PDFSurfaceView.
    File file = new File(filePath);
    if (file.exists()) {
      final PDFSurfaceView pdfView = new PDFSurfaceView(context);
      Document doc = new Document();
      doc.Open(filePath, null);
      pdfView.PDFOpen(doc);
      return pdfView;
    }
    return null;
  }
}
