/*
 * Walks the given directories breadth first on its own thread, looking for files whose MP4 atom
 * headers declare more bytes than the file holds. Each candidate must fall in a size range and
 * pass scanMp4Atoms, then MediaMetadataRetriever must report a video MIME type and parsable
 * duration, width and height. Accepted files become items in one list, each group headed by a
 * directory item. The static handler carries results out: ItemsFoundRunnable on a directory's
 * first video, and ScanFinishRunnable once the queue is empty. Setting cancelled stops the walk at
 * the next directory or entry without posting ScanFinishRunnable.
 */
package app.scan;

import android.media.MediaMetadataRetriever;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.item.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class VideoScanner extends BroadcastThread {
    /**
     * new Handler() binds to the looper of the thread running class initialisation, and every
     * runnable this class posts runs there.
     */
    public static final Handler handler = new Handler();
    public final List<File> files;

    public VideoScanner(List<File> files, LocalBroadcastManager broadcastManager) {
        super(broadcastManager);
        this.files = files;
    }

    // sum of the atom sizes, -1 if the atoms do not look like an MP4 file
    public final long scanMp4Atoms(InputStream inStream, byte[] cache) throws IOException {
        // read is the parse position in cache, last the valid bytes, offset the bytes carried to
        // the front, and skip the part of the current atom's body beyond the buffer. Example: a
        // first ftyp header declaring 32 bytes adds 32 to total and moves read from 8 to 32, where
        // the next header is parsed.
        long total = 0L;
        long skip = 0L;
        int offset = 0;
        int last = 0;
        int read = 0;

        reading:
        while (true) {
            // Reading after offset keeps carried header bytes intact. End of stream stops the scan
            // even while skip is positive, so an atom running past the end is still counted in
            // total.
            read = inStream.read(cache, offset, cache.length - offset);
            if (read == -1) {
                break;
            }

            last = read + offset;
            read = 0;
            while (read < last) {
                // If the remaining body covers the whole chunk, the chunk is consumed. Otherwise
                // parsing resumes after the body. With full 8192-byte chunks, a 100000-byte atom
                // at a chunk's start leaves skip = 99992 - 8184 = 91808; eleven chunks bring it to
                // 1696, where parsing resumes.
                if (skip > 0L) {
                    if (skip >= last) {
                        skip -= last;
                        break;
                    }
                    read = (int) skip;
                    skip = 0L;
                }
                offset = last - read;

                // keep the remaining bytes for the next read
                if (offset < 16) {
                    // A header is parsed only when 16 bytes remain, so it never straddles the
                    // buffer end. A tail shorter than that at end of stream is never parsed.
                    System.arraycopy(cache, read, cache, 0, offset);
                    continue reading;
                }

                // size
                long atomSize = (((long) (0xFF & cache[read]) << 24) + ((0xFF & cache[(read + 1)]) << 16) + ((0xFF & cache[(read + 2)]) << 8) + (0xFF & cache[(read + 3)]));
                // The four bytes form a big-endian unsigned size; widening the first byte to long
                // keeps sizes of 2^31 and above positive.
                read += 4;

                // atom Size has to be large enough !
                if ((atomSize == 1L) || (atomSize < 8L)) {
                    // Sizes 0 to 7 end the scan, including 1, which in the MP4 format announces a
                    // 64-bit size field.
                    return -1L;
                }

                // type
                int atomType = (((0xFF & cache[read]) << 24) + ((0xFF & cache[(read + 1)]) << 16) + ((0xFF & cache[(read + 2)]) << 8) + (0xFF & cache[(read + 3)]));
                read += 4;

                // first atom type should be 0x66747970 (ftyp)
                if ((total == 0L) && (atomType != 0x66747970)) {
                    return -1L;
                }
                // total stays 0 only until the first header, since accepted sizes are at least 8,
                // so the ftyp check covers the first atom alone.
                total += atomSize;

                // skip the rest of the current atom
                atomSize -= 8;
                offset = last - read;
                // A body extending past the chunk consumes it and leaves the remainder in skip;
                // otherwise read lands on the next header.
                if (offset < atomSize) {
                    skip = atomSize - offset;
                    read += offset;
                } else {
                    skip = 0L;
                    read += atomSize;
                }
            }
            // Reached only after the chunk is fully consumed, so nothing is carried.
            offset = 0;
        }
        // A well-formed file sums to its own length; a larger total means an atom claims bytes
        // past the end.
        return total;
    }

    @Override
    public final void run() {
        if (this.files == null || this.cancelled) {
            return;
        }
        // One buffer serves every file, because each scanMp4Atoms call starts filling it at index
        // 0.
        byte[] cache = new byte[8192];
        FileInputStream inStream = null;
        // A single retriever is reused for all files and released on both cancel returns and after
        // the walk.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // found items
        ArrayList items = new ArrayList();
        VideoItem myItem = null;
        String aDir = null;
        VideoItem item = null;
        // queue of the directories to scan
        LinkedList queue = new LinkedList();
        // add all the directories to the queue
        queue.addAll(this.files);
        // scan the queue
        while (queue.size() > 0) {
            if (this.cancelled) {
                try { retriever.release(); } catch (Exception e) {}
                return;
            }
            File dir = (File) queue.removeFirst();
            if (dir == null) {
                continue;
            }
            int mediaCount = 0;
            int totalCount = 0;
            // File.list returns null for a non-directory or an I/O error; such entries and empty
            // directories add nothing.
            String[] names = dir.list();
            if (names != null && names.length >= 1) {
                aDir = dir.getPath();
                // Reset so a directory without videos never rewrites the previous directory's
                // header.
                item = null;
                // get all the items in this directory
                for (int n = 0; n < names.length; ++n) {
                    if (this.cancelled) {
                        try { retriever.release(); } catch (Exception e) {}
                        return;
                    }
                    File myFile = new File(dir, names[n]);
                    // add sub-directory to the queue
                    if (myFile.isDirectory()) {
                        // Appending at the tail gives breadth-first order: a directory's entries
                        // are handled before its sub-directories.
                        queue.addLast(myFile);
                        continue;
                    }

                    // check item's size
                    long size = myFile.length();
                    // Files under 16 bytes or over 104857600 bytes (100 MiB) are never opened.
                    if ((size < 16L) || (size > 104857600L)) {
                        continue;
                    }

                    int width = 0;
                    int height = 0;
                    long duration = 0L;
                    String str = null;
                    try {
                        inStream = new FileInputStream(myFile);
                        // check atoms, only files whose atoms run past the end are kept
                        if (scanMp4Atoms(inStream, cache) <= size) {
                            continue;
                        }
                        // The retriever reads through the same descriptor, which the finally block
                        // closes afterwards.
                        retriever.setDataSource(inStream.getFD());
                        // not a video ?
                        str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        str = (str == null) ? "" : str.trim();
                        if (!str.startsWith("video/")) {
                            continue;
                        }
                        // no duration ?
                        str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A missing or non-numeric value makes the parse throw and leaves -1, so
                        // the file is skipped; width and height work the same way.
                        duration = -1L;
                        try {
                            duration = Long.parseLong(str, 10);
                        } catch (Exception e) {
                        }
                        if (duration < 0L) {
                            continue;
                        }
                        str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        width = -1;
                        try {
                            width = Integer.parseInt(str, 10);
                        } catch (Exception e) {
                        }
                        if (width < 0L) {
                            continue;
                        }
                        str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        height = -1;
                        try {
                            height = Integer.parseInt(str, 10);
                        } catch (Exception e) {
                        }
                        if (height < 0L) {
                            continue;
                        }
                    } catch (Exception e) {
                        // Any failure opening or reading a file skips just that file.
                        continue;
                    } finally {
                        try {
                            // bullet proof
                            inStream.close();
                        } catch (Exception e) {
                        }
                    }

                    // yes, found a video
                    if (mediaCount < 1) {
                        // The type 1 header is created on the first accepted video, so only
                        // directories with videos get one, placed before their videos in items.
                        item = new VideoItem(1, aDir, null, 0L, 0L, 0, 0, 0L);
                        // add current directory to the list
                        items.add(item);
                        handler.postDelayed(new ItemsFoundRunnable(this, items), 0L);
                    }

                    // second(s)
                    if (duration != 0L) {
                        // Milliseconds become whole seconds: 125400 becomes 125.
                        duration /= 1000L;
                    }
                    // found video
                    myItem = new VideoItem(2, aDir, names[n], myFile.lastModified(), size, width, height, duration);

                    items.add(myItem);
                    // marked, so the cleaner may delete it
                    myItem.checked = true;
                    ++mediaCount;
                    ++totalCount;
                }// get all the items in the current directory

                // The header's flag and counts are written only after every entry of its directory
                // has been seen.
                if (item != null) {
                    // (mediaCount > 0) to distinguish folders that contain video(s)
                    item.checked = ((mediaCount > 0) && (mediaCount == totalCount));
                    item.totalCount = ((totalCount < 1) ? 0 : totalCount);
                    item.checkedCount = ((mediaCount < 1) ? 0 : mediaCount);
                }
            }
        }// scan the queue
        try { retriever.release(); } catch (Exception e) {}

        // Only a completed walk gets here; ScanFinishRunnable then broadcasts 101 or 102.
        handler.postDelayed(new ScanFinishRunnable(this, items), 0L);
    }
}
