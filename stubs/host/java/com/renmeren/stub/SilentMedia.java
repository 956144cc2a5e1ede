package com.renmeren.stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Part of the server replacement (stubs/): the media it streams, built here and silent. A track is
 * a WAV; an MV is raw PCM too, since the host has no video or audio decoders: a WAV for the
 * progressive file, and for HLS a playlist of fragmented MP4 segments whose sample entry is
 * 16-bit little-endian PCM ('sowt'), after one initialization segment. Each lasts as long as it
 * is given.
 */
final class SilentMedia {
    /** The MVs' sample rate (mono, 16-bit). */
    static final int MV_RATE = 8000;
    /** The length of an HLS segment, in seconds. */
    static final int SEGMENT_SECONDS = 10;

    private SilentMedia() {
    }

    /** A WAV of silence, mono, at rate samples a second of bits each (8 or 16). */
    static byte[] wav(int seconds, int rate, int bits) {
        int frame = bits / 8;
        int dataSize = seconds * rate * frame;
        byte[] wav = new byte[44 + dataSize];
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + dataSize).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * frame).putShort((short) frame).putShort((short) bits);
        b.put(ascii("data")).putInt(dataSize);
        // 8-bit PCM is unsigned, so its silence is 0x80; 16-bit silence is 0.
        if (bits == 8) for (int i = 44; i < wav.length; i++) wav[i] = (byte) 0x80;
        return wav;
    }

    /** The HLS media playlist of an MV of seconds, its segments under name/ beside it. */
    static String hlsPlaylist(int seconds, String name) {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:")
                .append(SEGMENT_SECONDS).append("\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MEDIA-SEQUENCE:0\n")
                .append("#EXT-X-MAP:URI=\"").append(name).append("/init.mp4\"\n");
        for (int i = 0; i * SEGMENT_SECONDS < seconds; i++) {
            int length = Math.min(SEGMENT_SECONDS, seconds - i * SEGMENT_SECONDS);
            m3u8.append(String.format(Locale.ROOT, "#EXTINF:%d.0,\n%s/%d.m4s\n", length, name, i));
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    /** The initialization segment: ftyp and a moov with one sound track of MV_RATE. */
    static byte[] fmp4Init() {
        byte[] mvhd = full("mvhd", 0, ints(0, 0, MV_RATE, 0, 0x00010000), shorts(0x0100, 0, 0, 0, 0, 0),
                matrix(), new byte[24], ints(2));
        byte[] tkhd = full("tkhd", 7, ints(0, 0, 1, 0, 0, 0, 0), shorts(0, 0, 0x0100, 0), matrix(), ints(0, 0));
        byte[] mdhd = full("mdhd", 0, ints(0, 0, MV_RATE, 0), shorts(0x55c4, 0));
        byte[] hdlr = full("hdlr", 0, ints(0), ascii("soun"), ints(0, 0, 0), new byte[] {0});
        byte[] sowt = box("sowt", new byte[6], shorts(1), ints(0, 0), shorts(1, 16, 0, 0), ints(MV_RATE << 16));
        byte[] stbl = box("stbl", full("stsd", 0, ints(1), sowt), full("stts", 0, ints(0)), full("stsc", 0, ints(0)),
                full("stsz", 0, ints(0, 0)), full("stco", 0, ints(0)));
        byte[] dinf = box("dinf", full("dref", 0, ints(1), full("url ", 1)));
        byte[] minf = box("minf", full("smhd", 0, ints(0)), dinf, stbl);
        byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, minf));
        // Each sample is a tenth of a second, a sync sample.
        byte[] trex = full("trex", 0, ints(1, 1, MV_RATE / 10, MV_RATE / 10 * 2, 0));
        return cat(box("ftyp", ascii("iso6"), ints(0), ascii("iso6"), ascii("mp41")),
                box("moov", mvhd, trak, box("mvex", trex)));
    }

    /** Segment index of an MV of seconds: a moof and an mdat of silence. */
    static byte[] fmp4Segment(int index, int seconds) {
        int length = Math.min(SEGMENT_SECONDS, seconds - index * SEGMENT_SECONDS);
        int samples = length * 10;
        byte[] data = new byte[samples * (MV_RATE / 10) * 2];
        long start = (long) index * SEGMENT_SECONDS * MV_RATE;
        // tfhd: default-base-is-moof; trun: a data offset from the moof's start to the mdat's data,
        // which the moof's size gives (the trun's size does not depend on the offset).
        byte[] mfhd = full("mfhd", 0, ints(index + 1));
        byte[] tfhd = full("tfhd", 0x020000, ints(1));
        byte[] tfdt = full("tfdt", 1 << 24, ints((int) (start >>> 32), (int) start));
        int moofSize = box("moof", mfhd, box("traf", tfhd, tfdt, trun(samples, 0))).length;
        byte[] moof = box("moof", mfhd, box("traf", tfhd, tfdt, trun(samples, moofSize + 8)));
        return cat(moof, box("mdat", data));
    }

    private static byte[] trun(int samples, int dataOffset) {
        return full("trun", 0x000001, ints(samples, dataOffset));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ints(8 + body.length), ascii(type), body);
    }

    /** A full box: its version (top byte) and flags, then the body. */
    private static byte[] full(String type, int versionAndFlags, byte[]... parts) {
        return box(type, ints(versionAndFlags), cat(parts));
    }

    private static byte[] matrix() {
        return ints(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000);
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] shorts(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 2);
        for (int v : values) b.putShort((short) v);
        return b.array();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }
}
