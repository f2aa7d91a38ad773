/*
 * Installs the bundled scoring model on Android. fileCopy copies model.zip from the app assets
 * into the score directory, unpacks it there, and then stores false in shared preferences under
 * the Pachira version key. isFirstCopy reads that flag, which defaults to true, so callers can
 * tell whether the install has already run for the current key. fileExist checks for the zip and
 * the unpacked model files. writeConfFile writes a fixed decoder configuration whose MODEL_PATH
 * and TEMP_PATH sections name the same AppConfig directories, while TestBufferedWriter separately
 * writes text split on a two-character marker.
 */
package score.midetia.pachira;

import android.content.Context;
import android.util.Log;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class CopyFileFromAssets {
    /**
     * Each copy loop uses a buffer of 7 * 1024 = 7168 bytes; the field is public and not final, so
     * it can be changed at runtime.
     */
    public static int BUFFER_SIZE = 7 * 1024;

    public static boolean isFirstCopy(){
        // This stays true until fileCopy stores false under the key; if PACHIRA_VERSION_CODE
        // changes, the new key has no stored value and this returns true again.
        return Database.getSharedPreferences().getBoolean(Pachira.PACHIRA_VERSION_CODE, true);
    }

    public static void copy(Context myContext, String OldPath, String NewPath , String fileName) {
        String filename = NewPath + "/" + fileName;
        File dir = new File(NewPath);
        // 如果目录不存在，创建这个目录
        if (!dir.exists()) {
            // mkdir creates only the last path element, so the parent of NewPath must already
            // exist.
            dir.mkdir();
        }else {
            // File.delete removes a directory only when it is empty; a non-empty directory stays,
            // mkdir then returns false, and the files already in it are kept.
            dir.delete();
            dir.mkdir();
        }
        try {
            // The copy runs only when the target is absent, so an existing file with that name is
            // kept unchanged.
            if (!(new File(filename)).exists()) {
                InputStream is = myContext.getResources().getAssets().open(OldPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(filename);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count = 0;
                    // read returns -1 at end of stream, so the loop ends on any count of zero or
                    // below.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    // The nested finally closes the asset stream even when closing the output
                    // stream throws.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and is not passed to the caller; deleting the target removes
            // a partly written copy, so the next call's existence check does not skip it.
            e.printStackTrace();
            new File(filename).delete();
        }
    }

    public static void fileCopy(Context context) throws IOException {
            String NewPath = AppConfig.getScoreFilePath();
            String fileName = "model.zip";
            Date dateStart = new Date();
            // The asset name and the target file name are both model.zip.
            copy(context, fileName, NewPath, fileName);
            Date dateStop = new Date();
            // Elapsed milliseconds are logged at error level, so they appear even when lower log
            // levels are filtered out.
            Log.e("copyFinish ", String.valueOf(dateStop.getTime() - dateStart.getTime()));
            Date unZipStart = new Date();
            // The zip is opened at the same NewPath + "/" + fileName that copy wrote, and its
            // entries are unpacked next to it.
            unZipFile(NewPath + "/" + fileName,NewPath);
            Date unZipStop = new Date();
            Log.e("UnzipFinish ", String.valueOf(unZipStop.getTime() - unZipStart.getTime()));
            // The flag is stored only if unZipFile returns normally; because copy swallows its own
            // errors, a failed copy leaves no zip, ZipFile throws an IOException, and the flag
            // stays unset for a later retry. commit writes the change synchronously.
            Database.getSharedPreferences().edit().putBoolean(Pachira.PACHIRA_VERSION_CODE,false).commit();
    }

    /**
     * 判斷model.zip是否存在
     * 判斷model目錄下的文件是否存在
     */
    public static boolean fileExist(){
        // Returns true only if model.zip and all ten model files exist. The zip is checked under
        // getScoreFilePath(), the rest under getScoreModelFilePath(). Any exception yields false.
        String modelZipPath = AppConfig.getScoreFilePath() + "/model.zip";
        String modelCountsPath = AppConfig.getScoreModelFilePath() + "/ali_train_pdf.counts";
        String modelMlpPath = AppConfig.getScoreModelFilePath() + "/class.mlp";
        String modelIntPath = AppConfig.getScoreModelFilePath() + "/disambig.int";
        String modelFeatureTransformPath = AppConfig.getScoreModelFilePath() + "/final.feature_transform";
        String modelMdlPath = AppConfig.getScoreModelFilePath() + "/final.mdl";
        String modelNnetPath = AppConfig.getScoreModelFilePath() + "/final.nnet";
        String modelDisambigFstPath = AppConfig.getScoreModelFilePath() + "/L_disambig.fst";
        String modelPhonesPath = AppConfig.getScoreModelFilePath() + "/phones.txt";
        String modelTreePath = AppConfig.getScoreModelFilePath() + "/tree";
        String modelWordPath = AppConfig.getScoreModelFilePath() + "/words.txt";
        boolean isFileExist = false;
        try {
            // && stops at the first missing file, so later paths are not checked.
            if(new File(modelZipPath).exists()
                    && new File(modelCountsPath).exists()
                    && new File(modelMlpPath).exists()
                    && new File(modelIntPath).exists()
                    && new File(modelFeatureTransformPath).exists()
                    && new File(modelMdlPath).exists()
                    && new File(modelNnetPath).exists()
                    && new File(modelDisambigFstPath).exists()
                    && new File(modelPhonesPath).exists()
                    && new File(modelTreePath).exists()
                    && new File(modelWordPath).exists()){
                isFileExist = true;
            }else {
                isFileExist = false;
            }
        }catch (Exception e){
        }
        return isFileExist;
    }

    public static void unZipFile(String filePath,String savePath) throws ZipException, IOException {
        File file = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File dirFile = new File(savePath);
        if(!dirFile.exists()){
            // mkdirs creates every missing directory along the path, not just the last one.
            dirFile.mkdirs();
        }
        // The ZipFile is opened before the try block, so a missing or invalid archive throws
        // straight away with nothing to close.
        ZipFile zipFile = new ZipFile(filePath);
        try {
            Enumeration<?> entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                if(!entry.isDirectory()){
                    // Entry names are appended to savePath as they are, so an entry "a/b.txt" with
                    // savePath "/x" is written to "/x/a/b.txt".
                    String outPath = (savePath+File.separator+entry.getName());
                    //判断路径是否存在,不存在则创建文件路径
                    String newPath   = outPath;
                    file = new File(newPath);
                    // Parent folders are created for each file, because a file entry can appear
                    // without a directory entry before it.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    inputStream=zipFile.getInputStream(entry);
                    outputStream=new FileOutputStream(file);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int realLength;
                    while ((realLength = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, realLength);
                    }
                    // Streams are closed and set to null after each entry, so the finally block
                    // only closes a stream left open when an exception stopped the loop.
                    inputStream.close();
                    inputStream = null;
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;
                }else{
                    // A directory entry only makes sure savePath exists; folders are created when
                    // files inside them are written, so an empty folder in the archive is not
                    // reproduced.
                    String entryName = entry.getName();
                    String  dirstr = entryName.substring(0, entryName.length()-1);
                    File  file2 = new File(savePath);
                    file2.mkdirs();
                }
            }
            // ZipFile is Closeable, so the second close in the finally block has no effect.
            zipFile.close();
        } finally{
            // The nested finally closes the archive even when closing an entry stream throws.
            try {
                if(inputStream != null)
                    inputStream.close();
                if(outputStream != null){
                    outputStream.flush();
                    outputStream.close();
                }
            } finally {
                zipFile.close();
            }
        }
    }
    public static boolean writeConfFile(Context context) {
        boolean result = false;
        File dir = new File(AppConfig.getScoreConfigFilePath());
        if (!dir.exists()) {
            // mkdir creates only one directory level, so the parent of the config directory must
            // already exist.
            dir.mkdir();
        }
        String filePath = AppConfig.getScoreConfigFile();
        File conf_file = new File(filePath);
        if (conf_file.exists()) {
            conf_file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(conf_file);
            // The whole configuration text is encoded as UTF-8 and written in a single call.
            out.write(getContent().getBytes("UTF-8"));
            // result becomes true only once the write succeeds; failures during flush or close are
            // printed but do not change the returned value.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Splits content on the literal two-character text "/n" (a slash followed by n, not a newline)
     * and writes each piece followed by the platform line separator, using FileWriter's default
     * charset. Example: "a/nb/nc" writes lines "a" and "b", then the loop stops with "c" left
     * over, so text after the last marker is not written, and content with no marker writes
     * nothing.
     */
    public static void TestBufferedWriter(final String content, String name) {
        FileWriter fw = null;
        BufferedWriter buff = null;
        File myfile = null;
        try {
            myfile = new File(name);
            if (!myfile.exists()) {
                myfile.createNewFile();
            }
            fw = new FileWriter(myfile);
            buff = new BufferedWriter(fw);
            String contentnew = content;
            int separatorIndex;
            boolean isGO = true;
            String contentTemp = null;
            while ((separatorIndex = contentnew.indexOf("/n")) != -1 && isGO == true) {
                contentTemp = contentnew.substring(0, separatorIndex);
                buff.write(contentTemp);
                buff.newLine();
                buff.flush();  /* 将缓冲区的数据强制生成到文件，而且内部的缓冲区清空 */
                // When the marker ends the remaining text, as in "a/n", the index plus 2 reaches
                // the length and the loop stops after writing "a".
                if (separatorIndex + 2 >= contentnew.length() == true) {
                    isGO = false;
                } else {
                    contentnew = contentnew.substring(separatorIndex + 2);
                }
            }
            buff.flush();  /* 将缓冲区的数据强制生成到文件，而且内部的缓冲区清空*/
            fw.flush();
            // The writers are closed here and again in finally; a second close on a closed writer
            // has no effect.
            buff.close();
            fw.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buff != null) {
                try {
                    buff.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static String getContent() {
        // Returns option lines for 40-bin fbank features at 8000 Hz, the forward model and counts
        // files, and decode beam settings. Then come MODEL_PATH and TEMP_PATH, each followed on
        // the next line by a directory from AppConfig. TEMP_PATH is the directory that model.zip
        // is copied into, and the text ends without a trailing newline.
        return "--print-args=false\n" +
                "\n" +
                "#feat_opts\n" +
                "--feat-type=fbank\n" +
                "--fbank.dither=0\n" +
                "--fbank.use-energy=0\n" +
                "--fbank.num-mel-bins=40\n" +
                "--fbank.sample-frequency=8000\n" +
                "\n" +
                "#forward_opts\n" +
                "--feature_transform=final.feature_transform\n" +
                "--class-frame-counts=ali_train_pdf.counts\n" +
                "--no-softmax=false\n" +
                "--apply-log=true\n" +
                "\n" +
                "--nnet-model=final.nnet\n" +
                "\n" +
                "#decode_opts\n" +
                "--beam=200\n" +
                "--max-active=70000\n" +
                "--acoustic-scale=0.12\n" +
                "\n" +
                "\n" +
                "MODEL_PATH\n" +
                AppConfig.getScoreModelFilePath() +
                "\n" +
                "\n" +
                "TEMP_PATH\n" +
                AppConfig.getScoreFilePath();
    }

}
