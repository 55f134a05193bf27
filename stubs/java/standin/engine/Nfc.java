/*
 * Part of the stand-in for the maker's recognition engine (see PxlBeamEngine): the NFC helpers
 * NFCReaderActivity declares as native. They hand on to jmrtd: the MRZ key becomes a BACKey, the
 * IsoDep tag a PassportService, DG1 the NFC fields and DG2 the chip's face image.
 */
package standin.engine;

import android.nfc.tech.IsoDep;

import com.elravex.PXLBeamOnBoard.Enums;
import com.elravex.PXLBeamOnBoard.ExtractDataList;
import com.elravex.PXLBeamOnBoard.PackageData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

/**
 * passportService wraps the IsoDep tag in a scuba card service and opens it, connecting the tag if
 * it is not yet connected; a failed open becomes an IllegalStateException. packageData and
 * faceImage then read DG1 and DG2 through that opened service. packageData builds a new package
 * that keeps the input package's error, status, scenario and file values. faceImage returns null
 * when DG2 holds no face image.
 */
final class Nfc {

    private Nfc() {
    }

    static BACKey bacKey(String docNumber, String dateOfBirth, String expiry) {
        return new BACKey(docNumber, dateOfBirth, expiry);
    }

    static PassportService passportService(IsoDep isoDep) {
        PassportService service = new PassportService(new IsoDepCardService(isoDep),
                PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE, false, false);
        try {
            service.open();
        } catch (CardServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return service;
    }

    /** The package with the chip's DG1 fields added to its data. */
    static PackageData packageData(PassportService service, PackageData in) throws Exception {
        MRZInfo mrz = new DG1File(service.getInputStream(PassportService.EF_DG1)).getMRZInfo();
        ExtractDataList data = in.getData();
        data.addExtractData(Enums.EContentField_NFC_Lastname, mrz.getPrimaryIdentifier().replace('<', ' ').trim());
        data.addExtractData(Enums.EContentField_NFC_Firstnames, mrz.getSecondaryIdentifier().replace('<', ' ').trim());
        data.addExtractData(Enums.EContentField_NFC_DateOfBirth, MrzReader.date(mrz.getDateOfBirth(), false));
        data.addExtractData(Enums.EContentField_NFC_Gender, mrz.getGender().toString());
        data.addExtractData(Enums.EContentField_NFC_Nationality, mrz.getNationality());
        data.addExtractData(Enums.EContentField_NFC_ExpiryDate, MrzReader.date(mrz.getDateOfExpiry(), true));
        data.addExtractData(Enums.EContentField_NFC_DocumentNumber, mrz.getDocumentNumber());
        data.addExtractData(Enums.EContentField_NFC_DocumentCode, mrz.getDocumentCode());
        data.addExtractData(Enums.EContentField_NFC_IssuingState, mrz.getIssuingState());
        return new PackageData(data, in.getErrorType(), in.getErrorCode(), in.getStatus(), in.getActiveScenario(),
                in.getFilesCount(), data.getCount(), in.getFiles(), in.getErrorCodeList());
    }

    /** The first face image of DG2 as the chip stores it (JPEG or JPEG 2000), or null. */
    static byte[] faceImage(PassportService service) throws Exception {
        List<FaceInfo> faces = new DG2File(service.getInputStream(PassportService.EF_DG2)).getFaceInfos();
        for (FaceInfo face : faces) {
            for (FaceImageInfo image : face.getFaceImageInfos()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = image.getImageInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
        return null;
    }

    /** scuba's card service over Android's IsoDep tag. */
    private static final class IsoDepCardService extends CardService {
        private final IsoDep isoDep;

        IsoDepCardService(IsoDep isoDep) {
            this.isoDep = isoDep;
        }

        @Override
        public void open() throws CardServiceException {
            try {
                if (!isoDep.isConnected()) {
                    isoDep.connect();
                }
            } catch (IOException e) {
                throw new CardServiceException(e.getMessage());
            }
        }

        @Override
        public boolean isOpen() {
            return isoDep.isConnected();
        }

        @Override
        public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
            try {
                return new ResponseAPDU(isoDep.transceive(command.getBytes()));
            } catch (IOException e) {
                throw new CardServiceException(e.getMessage());
            }
        }

        @Override
        public byte[] getATR() {
            return isoDep.getHistoricalBytes();
        }

        @Override
        public void close() {
            try {
                isoDep.close();
            } catch (IOException e) {
                // already closed
            }
        }

        @Override
        public boolean isConnectionLost(Exception e) {
            return !isoDep.isConnected();
        }
    }
}
