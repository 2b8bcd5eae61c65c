/*
 * Stores files under a fixed folder on external storage, named by paths relative to that root, and
 * fetches content over HTTP. Instance methods prefix rootPath to each name, so callers pass
 * relative paths such as fileDir + fileName; the constructor creates the root first. downloadFile
 * builds the directory, creates the file, then streams an HttpURLConnection body into it, and
 * removes the file on any failure. The static helpers take absolute paths: deleteRecursively
 * clears a tree, and fetchBytes reads a whole response through the shared OkHttp client.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.fennofen.miotvgo.phone.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileStorage {
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Example Player/";

    public FileStorage() {
        File root = new File(rootPath);
        if(!root.exists()) {
            root.mkdirs();
        }
    }

    // remove file or folder recursively
    public static void deleteRecursively(String fileOrDirectory, boolean includingRootDir) {
        if(TextUtils.isEmpty(fileOrDirectory)) {
            return ;
        }

        File dir = new File(fileOrDirectory);

        if (dir.isDirectory())  {
            File[] files = dir.listFiles();
            for (int i=0; i<files.length; i++) {
                deleteRecursively(files[i].getAbsolutePath(), true);
            }
        }

        if(includingRootDir) {
            if(dir.isDirectory() == false || dir.listFiles().length == 0) {
                dir.delete();
            }
        }
    }

    private static long getFileLength(File f) throws IOException {
        long length = 0;
        if(f.exists()){
            // The length is whatever available() reports for a freshly opened stream; a missing
            // file counts as 0 and is only logged.
            FileInputStream fis = new FileInputStream(f);
            length = fis.available();
            fis.close();
        }else{
            Logger.debug("FileUtil文件不存在!");
        }
        return length;
    }

    private static long getDirectorySize(File f) throws IOException {
        long size = 0;
        // Sums file lengths through every subdirectory by recursion.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            }else
            {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    // fetch http content synchronously
    public static byte[] fetchBytes(String url) {

        OkHttpClient httpClient = OkHttpSingleton.getInstance().getClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        byte[] ret = null;
        Response response = null;
        try {
            // Network errors are printed and turn into a null return.
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response == null) {
            return null;
        }

        try {
            // The whole body is buffered into memory before the body is closed; a read error
            // leaves ret null.
            ret = response.body().bytes();

            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    // get directory, make directories if not exist
    public File getDir(String path) {
        File dir = new File(rootPath + path);
        // mkdirs creates every missing parent and does no harm when the directory already exists.
        dir.mkdirs();

        return dir;
    }

    public File createFile(String fileName) throws IOException {
        File file = new File(rootPath + fileName);
        // createNewFile leaves an existing file untouched, so the returned File may point at old
        // content.
        file.createNewFile();
        return file;
    }

    public boolean deleteFile(String fileName) {
        return new File(rootPath + fileName).delete();
    }

    public long getSize(String path) {
        long result = 0;
        File file = new File(rootPath + path);
        // Any error while measuring is printed, and the reported size is 0.
        try {
            if (file.isDirectory()) {
                result = getDirectorySize(file);
            } else {
                result = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getRootPath() {
        return rootPath;
    }

    public boolean exists2(String fileName) {
        return new File(rootPath + fileName).exists();
    }

    //下载文件，返回文件
    public File downloadFile(String strUrl, String fileDir, String fileName) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        File file = null;

        try {
            // The directory must exist before createFile, since createNewFile does not create
            // parent directories.
            getDir(fileDir);
            file = createFile(fileDir + fileName);

            HttpURLConnection connection = (HttpURLConnection) (new URL(strUrl)).openConnection();
            inputStream = connection.getInputStream();

            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[256];
            int bytesRead;

            connection.connect();
            // A status of 400 or above discards the empty file created above and returns null
            // instead of saving the error body.
            if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                file.delete();
                return null;
            }

            // Copies in 256-byte chunks until read returns -1 or 0.
            while (inputStream != null && ((bytesRead = inputStream.read(buffer)) > 0)) {
                outputStream.write(buffer, 0, bytesRead);
            }
            connection.disconnect();
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, deletes the partial file and
            // yields null.
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            // Streams are closed again here to cover early returns and exceptions; errors from a
            // second close are caught and printed.
            if(inputStream != null) {
                try {inputStream.close();} catch (IOException e) { e.printStackTrace();}
            }
            if(outputStream != null) {
                try {outputStream.close();} catch (IOException e) { e.printStackTrace();}
            }
        }

        return file;
    }
}
