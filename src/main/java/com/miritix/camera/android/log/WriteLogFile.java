/*
 * Keeps a fixed-size ring log in one file: offset 0 holds a 4-byte int giving the next write
 * offset, and line bytes fill offsets 4 up to 15360, wrapping back to 4. write appends the line
 * plus a newline at that offset, splitting it across the wrap if needed, then rewrites the header.
 * read takes the region from the header offset to the end first, then the region from 4 up to the
 * header offset, so older bytes come before newer ones. All three public methods lock
 * mMarkAsBlockedSyncer and share one lazily opened RandomAccessFile; removeFile closes and deletes
 * it.
 */
package com.miritix.camera.android.log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Write log text into text file
 */
public class WriteLogFile {
    /**
     * Directory for the log file; openFile creates it when it is missing.
     */
    private static final String LOG_FILE_PATH = "/sdcard/AplusCamera";

    private static final String OPEN_MODE = "rw";

    /**
     * read stops once more than this many lines are collected, but the check runs once per
     * 1024-byte chunk, so the list can hold more.
     */
    public static final int MAX_LINE = 300;

    /**
     * Size of the int header at offset 0; log bytes start right after it.
     */
    private static final int HEAD_LEN = 4;

    /**
     * Ring end: when the write offset reaches this value it resets to HEAD_LEN, and read ignores
     * bytes beyond it.
     */
    private static final int MAX_FILESIZE = 15360;

    private String mLogFileName;

    /**
     * Always stays in [HEAD_LEN, MAX_FILESIZE). It starts at HEAD_LEN and is loaded from the
     * header before the first write, so a new instance continues where the last one stopped.
     */
    private int mCurWritePos = HEAD_LEN;

    /**
     * Set on the first write so the header is read at most once per instance.
     */
    private boolean mWritePosLoaded = false;

    private RandomAccessFile mRandomAccessFile = null;

    /**
     * Lock taken by read, write and removeFile, so the shared file handle and offsets are changed
     * by one thread at a time.
     */
    private Object mMarkAsBlockedSyncer = new Object();

    /**
     * Holds a partial line between parseBuf calls, so a line cut by a chunk boundary or by the
     * wrap is joined before it is added.
     */
    private StringBuilder mCurLineBuild = new StringBuilder();

    public WriteLogFile(String logFileName) {
        mLogFileName = logFileName;
    }

    /**
     * Closes the handle before deleting, and the next read or write reopens and recreates the
     * file. The in-memory write offset is kept, so the next write resumes at that offset in the
     * new file. Returns false when delete fails or throws.
     */
    public synchronized boolean removeFile() {
        synchronized (mMarkAsBlockedSyncer) {
            boolean isSuccess = false;
            try {
                if (mRandomAccessFile != null) {
                    mRandomAccessFile.close();
                    mRandomAccessFile = null;
                }
                File fp = new File(LOG_FILE_PATH + "/" + mLogFileName);
                isSuccess = fp.delete();
            } catch (Exception e) {
            }

            return isSuccess;
        }
    }

    /**
     * 将日志全部读取出来
     */
    public synchronized ArrayList<String> read() {
        synchronized (mMarkAsBlockedSyncer) {
            ArrayList<String> lines = new ArrayList<>();

            try {
                if (mRandomAccessFile == null) {
                    openFile();
                }

                if (mRandomAccessFile != null) {
                    mRandomAccessFile.seek(0);
                    // The header holds the next write offset, which is where the oldest bytes
                    // begin once the ring has wrapped.
                    int startReadPos = mRandomAccessFile.readInt();
                    long fileLen = mRandomAccessFile.length();
                    byte[] buf = new byte[1024];
                    int readNum = 0;

                    if (fileLen > MAX_FILESIZE)
                        fileLen = MAX_FILESIZE;

                    // A header past the end of a short file is clamped. For example, with length
                    // 100 and header 200, the first loop is skipped and the second loop reads
                    // offsets 4 to 100.
                    if (startReadPos > fileLen)
                        startReadPos = (int) fileLen;

                    int curReadPos = startReadPos;

                    while (curReadPos < fileLen) {
                        mRandomAccessFile.seek(curReadPos);
                        readNum = mRandomAccessFile.read(buf, 0, 1024);
                        if (readNum == 0 || (lines.size() > MAX_LINE))
                            break;
                        curReadPos += readNum;

                        parseBuf(lines, buf, readNum);
                    }

                    // Second pass: the newer bytes, from the body start up to the write offset.
                    curReadPos = HEAD_LEN;

                    while (curReadPos < startReadPos) {
                        mRandomAccessFile.seek(curReadPos);
                        readNum = mRandomAccessFile.read(buf, 0,
                                Math.min(1024, startReadPos - curReadPos));
                        if (readNum == 0 || (lines.size() > MAX_LINE))
                            break;
                        curReadPos += readNum;

                        parseBuf(lines, buf, readNum);
                    }
                }
            } catch (Exception e) {
            }

            return lines;
        }
    }

    /**
     * Maps each byte to a char from 0 to 255. At a newline, re-encoding those chars as ISO-8859-1
     * gives back the original bytes, which are then decoded with the default charset, the same one
     * write used. This keeps multi-byte characters intact.
     */
    private void parseBuf(ArrayList<String> lines, byte[] buf, int bufLen) {
        for (int i = 0; i < bufLen; ++i) {
            char ch = (char) (buf[i] & 0xFF);

            if (ch == '\n') {
                String raw = mCurLineBuild.toString();
                String line = new String(raw.getBytes(Charset.forName("ISO-8859-1")));
                lines.add(line);
                // Empties the builder for the next line; the newline itself is never stored.
                mCurLineBuild.delete(0, raw.length());
            } else
                mCurLineBuild.append(ch);
        }
    }

    /**
     * Returns true only when every chunk and the header were written; a null line returns false.
     */
    public boolean write(String line) {
        boolean isSucess = false;

        synchronized (mMarkAsBlockedSyncer) {
            if (line != null) {
                if (mRandomAccessFile == null) {
                    openFile();
                }

                if (mRandomAccessFile != null) {
                    if (!mWritePosLoaded)
                        loadWritePos();
                    line += "\n";
                    // Uses the default charset, which parseBuf relies on when it decodes.
                    byte[] buf = line.getBytes();
                    int bufLeft = buf.length;
                    // The first chunk is limited to the space left before the ring end. Example:
                    // at offset 15350 with 20 bytes, 10 bytes go to 15350–15359, the offset resets
                    // to 4, the other 10 go to 4–13, and the header becomes 14.
                    int writeLen = MAX_FILESIZE - mCurWritePos;

                    try {
                        while (bufLeft > 0) {
                            if (writeLen > bufLeft)
                                writeLen = bufLeft;

                            mRandomAccessFile.seek(mCurWritePos);
                            mRandomAccessFile.write(buf, buf.length - bufLeft,
                                    writeLen);

                            mCurWritePos += writeLen;
                            if (mCurWritePos >= MAX_FILESIZE)
                                mCurWritePos = HEAD_LEN;
                            bufLeft -= writeLen;

                            // After a wrap the whole ring is free, and the next pass caps this to
                            // bufLeft.
                            writeLen = MAX_FILESIZE;
                            isSucess = true;
                        }

                        // The header is written after the body, so it points just past the newest
                        // line.
                        mRandomAccessFile.seek(0);
                        mRandomAccessFile.writeInt(mCurWritePos);
                    } catch (Exception e) {
                        isSucess = false;
                        // Reopens the file after an I/O error so the next call gets a fresh
                        // handle; mCurWritePos keeps any chunks already counted.
                        openFile();
                    }
                }
            }
        }

        return isSucess;
    }

    /**
     * Accepts the stored offset only if it lies in [HEAD_LEN, MAX_FILESIZE). A new or short file,
     * or an out-of-range value, leaves HEAD_LEN. The flag is set first, so a failure is not
     * retried.
     */
    private void loadWritePos() {
        mWritePosLoaded = true;
        try {
            if (mRandomAccessFile.length() >= HEAD_LEN) {
                mRandomAccessFile.seek(0);
                int pos = mRandomAccessFile.readInt();
                if (pos >= HEAD_LEN && pos < MAX_FILESIZE)
                    mCurWritePos = pos;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes any old handle and ensures the directory exists. Mode "rw" creates the file when it
     * is absent. On any failure the handle is left null, so callers skip their I/O.
     */
    private void openFile() {
        try {
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            }

            File destDir = new File(LOG_FILE_PATH);

            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            mRandomAccessFile = new RandomAccessFile(LOG_FILE_PATH + "/"
                    + mLogFileName, OPEN_MODE);
        } catch (Exception e) {
            mRandomAccessFile = null;
        }
    }
}
