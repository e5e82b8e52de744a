/*
 * Runs as an IntentService that handles one queued media item at a time. It turns the file at the
 * item's path into Base64 text, posts it through AppAsync.createDocument and reports the outcome
 * to the caller's ResultReceiver. The intent carries the receiver, a JSON document under
 * documentInput, an index and media_type, where 0 takes the image path and 1 takes the video path;
 * any other value sends nothing. Each outcome goes back either as code 201 with index, id and the
 * server's document JSON, or as code 0 with index and the local document JSON. The code and bundle
 * fields are shared by every callback and by uploadFailure.
 */
package com.daldevik.newzgram.utils;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.os.ResultReceiver;
import android.util.Base64;
import android.util.Log;

import com.daldevik.client.ApiClient;
import com.daldevik.client.model.DocumentOuput;
import com.daldevik.newzgram.async.AppAsync;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUpload extends IntentService {

    AppAsync appAsync = new AppAsync();
    /**
     * One Bundle serves every send made by this service object, so keys are only overwritten and
     * never removed; an id put by an earlier success stays in a later failure's bundle.
     */
    Bundle bundle = new Bundle();
    private int code;
    ResultReceiver receiver;
    /**
     * Passed as the last argument to ImageResizer.createResizedImage.
     */
    static final String PATH_CACHE = Environment.getExternalStorageDirectory() + "/Newzician";

    public ImageUpload() {
        super("ImageUpload");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        receiver = intent.getParcelableExtra("receiver");
        final DocumentOuput documentInput = ApiClient.createGson().fromJson(intent.getStringExtra("documentInput"), DocumentOuput.class);

        final int index = intent.getIntExtra("index", 0);
        // media_type defaults to -1, which matches no case below, and the value is copied into the
        // document before it is sent.
        int mediaType = intent.getIntExtra("media_type", -1);
        documentInput.setMediaType(mediaType);

        switch (mediaType) {
            case 0:
                final File file;
                if (documentInput.isEdited) {
                    file = new File(documentInput.getFilePath());
                } else
                    file = new File(documentInput.getFilePath());
                Bitmap bitmap;
                File newFile = null;
                try {
                    // The call gets the path as a Uri plus 1200, 1200, JPEG, quality 100, 0 and
                    // PATH_CACHE; an IOException ends the image path with a failure report.
                    newFile = ImageResizer.createResizedImage(this, Uri.parse(documentInput.getFilePath()), 1200, 1200, Bitmap.CompressFormat.JPEG, 100, 0, PATH_CACHE);
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadFailure(index, documentInput);
                    return;
                }
                // A null result falls back to decoding the file at the original path.
                if (newFile == null) bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                else bitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath());

                // If neither file decodes, the receiver gets a failure.
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The decoded bitmap is compressed again to JPEG at quality 100, so the bytes
                    // sent come from this re-encoding rather than straight from the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] image = stream.toByteArray();

                    // With Base64.DEFAULT this string keeps its line breaks, unlike the video
                    // path.
                    documentInput.setInput(Base64.encodeToString(image, Base64.DEFAULT));

                    appAsync.createDocument(documentInput).subscribe(new Consumer<DocumentOuput>() {
                        @Override
                        public void accept(DocumentOuput documentOuput) throws Exception {
                            // The flags are set on the local request object, while the bundle
                            // carries the server's returned document as JSON.
                            documentInput.isUrl = true;
                            documentInput.isUploaded = true;
                            documentInput.isUploading = false;
                            code = 201;
                            int id = documentOuput.getId();
                            bundle.putInt("index", index);
                            bundle.putInt("id", id);
                            bundle.putString("documentInput", ApiClient.createGson().toJson(documentOuput));
                            if (receiver != null) {
                                receiver.send(code, bundle);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            uploadFailure(index, documentInput);
                        }
                    });
                } else {
                    Log.d("bitmap", "bitmap is null");
                    uploadFailure(index, documentInput);
                }
                break;

            case 1:
                FileInputStream ins = null;
                try {
                    // A missing file ends the video path with a failure report before any reading.
                    ins = new FileInputStream(documentInput.getFilePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    uploadFailure(index, documentInput);
                    return;
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                try {
                    // Each read takes up to 1024 bytes and returns -1 at the end, so a 3000-byte
                    // file arrives as 1024, 1024 and 952 bytes.
                    for (int readNum; (readNum = ins.read(buf)) != -1; ) {
                        outputStream.write(buf, 0, readNum);
                        System.out.println("read " + readNum + " bytes,");
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                    uploadFailure(index, documentInput);
                    return;
                }
                byte[] buffer = outputStream.toByteArray();
                String videoData = Base64.encodeToString(buffer, Base64.DEFAULT);
                // Trimming and removing every newline leaves one unbroken line, so 3000 bytes
                // become 4000 characters with no breaks.
                videoData = videoData.trim().replaceAll("\n", "");
                Log.d("VideoData**>  ", videoData + "");
                // Media type, an empty caption and device type 0 are set before the text goes in
                // through setInputForVideo rather than setInput.
                documentInput.setMediaType(1);
                documentInput.setCaption("");
                documentInput.setDeviceType(0);
                documentInput.setInputForVideo(videoData);

                appAsync.createDocument(documentInput).subscribe(new Consumer<DocumentOuput>() {
                    @Override
                    public void accept(DocumentOuput documentOuput) throws Exception {
                        documentInput.isUrl = true;
                        documentInput.isUploaded = true;
                        documentInput.isUploading = false;
                        code = 201;
                        int id = documentOuput.getId();
                        bundle.putInt("index", index);
                        bundle.putInt("id", id);
                        bundle.putString("documentInput", ApiClient.createGson().toJson(documentOuput));
                        if (receiver != null) {
                            receiver.send(code, bundle);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        bundle.putInt("index", index);
                        // This handler serializes the document before clearing its flags, so the
                        // JSON sent carries the flag values from before the failure, unlike
                        // uploadFailure.
                        bundle.putString("documentInput", ApiClient.createGson().toJson(documentInput));
                        code = 0;
                        documentInput.isUrl = false;
                        documentInput.isUploaded = false;
                        documentInput.isUploading = false;
                        if (receiver != null) {
                            receiver.send(code, bundle);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends code 0 with the index and the document JSON after its three flags are set to false;
     * with no receiver the report is dropped.
     */
    private void uploadFailure(int index, DocumentOuput documentInput) {
        bundle.putInt("index", index);
        code = 0;
        documentInput.isUrl = false;
        documentInput.isUploaded = false;
        documentInput.isUploading = false;
        bundle.putString("documentInput", ApiClient.createGson().toJson(documentInput));
        if (receiver != null) {
            receiver.send(code, bundle);
        }
    }

}
