/*
 * Part of the Android host stand-in (Robolectric): the chip of an ePassport held to the device's
 * NFC reader. ShadowChipIsoDep hands it each APDU of its IsoDep tag, as the reader's radio does.
 * It holds its own data beside this file, PassportChip.mrz (the two MRZ lines) and PassportChip.jpg
 * (the holder's face), and builds EF.COM, DG1 and DG2 from them with jmrtd's LDS classes. It
 * answers as an ICAO 9303 chip with Basic Access Control: SELECT of the eMRTD application, GET
 * CHALLENGE, MUTUAL AUTHENTICATE with the keys derived from its MRZ (a wrong key is refused with
 * 0x6982), then SELECT and READ BINARY of its files under 3DES secure messaging. Every answer is
 * computed from the command and the chip's data.
 */
package standin.launcher;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import net.sf.scuba.smartcards.CommandAPDU;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.Util;
import org.jmrtd.lds.LDSFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;
import org.jmrtd.protocol.BACProtocol;

public final class PassportChip {

    /** Where the data files lie, from the project folder. */
    public static final String DATA = "stubs/launcher/standin/launcher/PassportChip";
    private static final byte[] APPLICATION = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
    private static final int OK = 0x9000, WRONG_LENGTH = 0x6700, SECURITY = 0x6982, NO_EF = 0x6986,
            CONDITIONS = 0x6985, SM_INCORRECT = 0x6988, NOT_FOUND = 0x6A82, BEYOND_FILE = 0x6B00, INS = 0x6D00;
    /** The chips held to the reader, by the id of their tag. */
    private static final Map<String, PassportChip> held = Collections.synchronizedMap(new HashMap<>());

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final SecretKey kEnc, kMac;

    private boolean applicationSelected;
    private byte[] challenge;
    /** Session keys and send sequence counter once BAC succeeded; null before. */
    private SecretKey ksEnc, ksMac;
    private long ssc;
    private byte[] selected;

    private PassportChip(String mrz, byte[] face) throws Exception {
        MRZInfo info = new MRZInfo(mrz);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(face));
        FaceImageInfo faceImage = new FaceImageInfo(info.getGender(), FaceImageInfo.EyeColor.UNSPECIFIED, 0,
                FaceImageInfo.HAIR_COLOR_UNSPECIFIED, FaceImageInfo.EXPRESSION_UNSPECIFIED, new int[3], new int[3],
                FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24,
                FaceImageInfo.SOURCE_TYPE_STATIC_PHOTO_DIGITAL_CAM, 0, 0, new FaceImageInfo.FeaturePoint[0],
                image.getWidth(), image.getHeight(), new ByteArrayInputStream(face), face.length, FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        files.put((int) PassportService.EF_COM, new COMFile("1.7", "4.0.0", new int[]{LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG}).getEncoded());
        files.put((int) PassportService.EF_DG1, new DG1File(info).getEncoded());
        files.put((int) PassportService.EF_DG2, new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(faceImage)))).getEncoded());
        byte[] seed = BACProtocol.computeKeySeedForBAC(new BACKey(info.getDocumentNumber(), info.getDateOfBirth(), info.getDateOfExpiry()));
        kEnc = Util.deriveKey(seed, Util.ENC_MODE);
        kMac = Util.deriveKey(seed, Util.MAC_MODE);
    }

    /** The chip of the data files beside this one. */
    public static PassportChip fromDataFiles() throws Exception {
        String mrz = new String(Files.readAllBytes(Paths.get(DATA + ".mrz")), "US-ASCII").replaceAll("\\s", "");
        return new PassportChip(mrz, Files.readAllBytes(Paths.get(DATA + ".jpg")));
    }

    /** The tag the reader discovers when this chip is held to it: an IsoDep tag with a new id. */
    public Tag tag() {
        byte[] id = new byte[7];
        random.nextBytes(id);
        held.put(Arrays.toString(id), this);
        return Tag.createMockTag(id, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
    }

    /** The chip behind a tag, or null. */
    static PassportChip of(Tag tag) {
        return tag == null ? null : held.get(Arrays.toString(tag.getId()));
    }

    /** One command APDU in, its response APDU out. */
    synchronized byte[] transceive(byte[] apdu) {
        try {
            CommandAPDU command = new CommandAPDU(apdu);
            if ((command.getCLA() & 0x0C) == 0x0C) {
                return secured(command);
            }
            switch (command.getINS()) {
                case 0xA4:
                    if (command.getP1() != 0x04) {
                        return sw(applicationSelected ? SECURITY : NOT_FOUND);
                    }
                    applicationSelected = Arrays.equals(command.getData(), APPLICATION);
                    challenge = null;
                    ksEnc = ksMac = null;
                    selected = null;
                    return sw(applicationSelected ? OK : NOT_FOUND);
                case 0x84:
                    if (!applicationSelected) {
                        return sw(CONDITIONS);
                    }
                    challenge = new byte[8];
                    random.nextBytes(challenge);
                    return join(challenge, sw(OK));
                case 0x82:
                    return mutualAuthenticate(command.getData());
                case 0xB0:
                    return sw(SECURITY);
                default:
                    return sw(INS);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * E.IFD and M.IFD in; the challenge answers one authentication. With the MRZ's keys the chip
     * returns E.ICC and M.ICC and both sides derive the session keys from K.IFD xor K.ICC.
     */
    private byte[] mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        byte[] rndIcc = challenge;
        challenge = null;
        if (rndIcc == null) {
            return sw(CONDITIONS);
        }
        if (data.length != 40) {
            return sw(WRONG_LENGTH);
        }
        byte[] eIfd = Arrays.copyOf(data, 32);
        if (!MessageDigest.isEqual(mac(kMac, Util.pad(eIfd, 8)), Arrays.copyOfRange(data, 32, 40))) {
            return sw(SECURITY);
        }
        byte[] s = crypt(Cipher.DECRYPT_MODE, kEnc, eIfd);
        byte[] rndIfd = Arrays.copyOf(s, 8);
        if (!MessageDigest.isEqual(rndIcc, Arrays.copyOfRange(s, 8, 16))) {
            return sw(SECURITY);
        }
        byte[] kIfd = Arrays.copyOfRange(s, 16, 32);
        byte[] kIcc = new byte[16];
        random.nextBytes(kIcc);
        byte[] eIcc = crypt(Cipher.ENCRYPT_MODE, kEnc, join(rndIcc, rndIfd, kIcc));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++) {
            seed[i] = (byte) (kIfd[i] ^ kIcc[i]);
        }
        ksEnc = Util.deriveKey(seed, Util.ENC_MODE);
        ksMac = Util.deriveKey(seed, Util.MAC_MODE);
        ssc = BACProtocol.computeSendSequenceCounter(rndIcc, rndIfd);
        selected = null;
        return join(eIcc, mac(kMac, Util.pad(eIcc, 8)), sw(OK));
    }

    /**
     * A command under secure messaging: its MAC (DO'8E') is checked over the send sequence
     * counter, the header and DO'87'/DO'97', its data decrypted from DO'87'; the answer comes back
     * the same way (DO'87', DO'99' with the status, DO'8E'). A wrong MAC ends the session.
     */
    private byte[] secured(CommandAPDU command) throws GeneralSecurityException {
        if (ksMac == null) {
            return sw(SM_INCORRECT);
        }
        byte[] data = command.getData();
        byte[] do87 = null, do97 = null, checksum = null;
        ByteArrayOutputStream macked = new ByteArrayOutputStream();
        for (int at = 0; at < data.length; ) {
            int tag = data[at] & 0xFF, start = at;
            int length = data[at + 1] & 0xFF, header = 2;
            if (length == 0x81) {
                length = data[at + 2] & 0xFF;
                header = 3;
            } else if (length == 0x82) {
                length = ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
                header = 4;
            }
            at += header + length;
            byte[] value = Arrays.copyOfRange(data, start + header, at);
            if (tag == 0x8E) {
                checksum = value;
            } else {
                macked.write(data, start, at - start);
                if (tag == 0x87) {
                    do87 = value;
                } else if (tag == 0x97) {
                    do97 = value;
                }
            }
        }
        ssc++;
        byte[] header = Util.pad(new byte[]{(byte) command.getCLA(), (byte) command.getINS(), (byte) command.getP1(), (byte) command.getP2()}, 8);
        if (checksum == null || !MessageDigest.isEqual(checksum, mac(ksMac, Util.pad(join(counter(), header, macked.toByteArray()), 8)))) {
            ksEnc = ksMac = null;
            return sw(SM_INCORRECT);
        }
        byte[] body = do87 == null ? new byte[0] : Util.unpad(crypt(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(do87, 1, do87.length)));
        int le = 0;
        for (int i = 0; do97 != null && i < do97.length; i++) {
            le = (le << 8) | (do97[i] & 0xFF);
        }
        if (le == 0) {
            le = do97 != null && do97.length > 1 ? 65536 : 256;
        }
        byte[] answer = new byte[0];
        int status = OK;
        switch (command.getINS()) {
            case 0xA4:
                int fid = body.length == 2 ? ((body[0] & 0xFF) << 8) | (body[1] & 0xFF) : -1;
                selected = files.get(fid);
                status = selected == null ? NOT_FOUND : OK;
                break;
            case 0xB0:
                int offset = ((command.getP1() & 0x7F) << 8) | command.getP2();
                if (selected == null || (command.getP1() & 0x80) != 0) {
                    status = NO_EF;
                } else if (offset > selected.length) {
                    status = BEYOND_FILE;
                } else {
                    answer = Arrays.copyOfRange(selected, offset, Math.min(selected.length, offset + le));
                }
                break;
            default:
                status = INS;
                break;
        }
        byte[] protectedPart = join(answer.length == 0 ? new byte[0]
                : tlv(0x87, join(new byte[]{0x01}, crypt(Cipher.ENCRYPT_MODE, ksEnc, Util.pad(answer, 8)))), tlv(0x99, sw(status)));
        ssc++;
        return join(protectedPart, tlv(0x8E, mac(ksMac, Util.pad(join(counter(), protectedPart), 8))), sw(status));
    }

    private byte[] counter() {
        return ByteBuffer.allocate(8).putLong(ssc).array();
    }

    private static byte[] crypt(int mode, SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /** ISO 9797-1 MAC algorithm 3 (retail MAC) over data already padded. */
    private static byte[] mac(SecretKey key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("ISO9797Alg3Mac", Util.getBouncyCastleProvider());
        mac.init(key);
        return mac.doFinal(data);
    }

    private static byte[] tlv(int tag, byte[] value) {
        int n = value.length;
        byte[] length = n < 0x80 ? new byte[]{(byte) n} : n <= 0xFF ? new byte[]{(byte) 0x81, (byte) n}
                : new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
        return join(new byte[]{(byte) tag}, length, value);
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
