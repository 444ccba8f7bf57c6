/*
 * Computes a CRC-32 over a zip file's central directory alone: findCentralDirectory scans back
 * from the end for the end record and reads the directory size and offset, then computeCrc hashes
 * exactly that byte range. An IOException leaves zipCrc unchanged but unchecked.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

abstract class ZipUtils {

    static long zipCrc(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                CentralDirectory dir = findCentralDirectory(raf);
                return computeCrc(raf, dir);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so the original IOException is thrown as it
        // is; the return type only lets callers write throw.
        throw (T) thrown;
    }

    private static long computeCrc(RandomAccessFile raf,
                                   CentralDirectory dir) throws IOException {
        CRC32 crc = new java.util.zip.CRC32();
        long size = dir.size;
        raf.seek(dir.offset);
        // Reads at most 16384 bytes at a time and never past the directory, e.g. size 40000 reads
        // 16384, 16384 and then 7232.
        int readSize = (int) Math.min(16384, size);
        byte[] buffer = new byte[16384];
        int numRead = raf.read(buffer, 0, readSize);
        // A file that ends early returns -1 and stops the loop with the bytes read so far; a size
        // of 0 reads nothing and breaks at once.
        while (numRead != -1) {
            crc.update(buffer, 0, numRead);
            size -= numRead;
            if (size == 0) {
                break;
            }
            readSize = (int) Math.min(16384, size);
            numRead = raf.read(buffer, 0, readSize);
        }
        return crc.getValue();
    }

    private static CentralDirectory findCentralDirectory(RandomAccessFile in)
            throws IOException {
        // The zip format stores this signature little-endian while readInt reads big-endian, so
        // the constant is byte-reversed for a direct compare.
        int endSig = Integer.reverseBytes(0x06054b50);

        long stop = in.length() - 22;
        if (stop < 0) {
            throw new ZipException("File too short to be a zip file: " + in.length());
        }

        // 65558 is the 22-byte end record plus the largest 65535-byte comment, so the scan looks
        // no further back than the record can start.
        long pos = in.length() - 65558;
        if (pos < 0) {
            pos = 0;
        }

        do {
            in.seek(stop);
            if (in.readInt() == endSig) {
                CentralDirectory dir = new CentralDirectory();

                in.skipBytes(2);                                //  2 (skip) number of this disk
                in.skipBytes(2);                                //  2 (skip) disk with central dir
                in.skipBytes(2);                                //  2 (skip) central dir entries on this disk
                in.skipBytes(2);                                //  2 (skip) central dir entries on all disks
                // Reversed to little-endian and masked so values of 2^31 or more stay positive.
                dir.size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;    //  4 size of central dir
                dir.offset = Integer.reverseBytes(in.readInt()) & 0xffffffffL;  //  4 offset to start of central dir

                return dir;
            }
            stop--;
        } while (stop >= pos);
        throw new ZipException("End Of Central Directory signature not found");
    }

    static class CentralDirectory {
        long offset;
        long size;
    }

}
