/*
 * Uploads one file to an S3 bucket under a given key, using the bucket and keys held in the nested
 * credentials class. Each upload builds a fresh client, labels the object as gzip-encoded plain
 * text, sends a single put request and shuts the client down in a finally block, whether or not
 * the put throws. Verbose logging around the upload depends on the globally held strategy. A
 * system property, when set, points the client at another endpoint with path-style bucket
 * addressing.
 */
package com.allatro.android.archivarius.uploaders;

import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.allatro.android.archivarius.StrategyHolder;

import java.io.File;

public class S3Uploader implements Uploader {

    /**
     * Name of the system property read on every upload; when it is unset the SDK's default
     * endpoint is used.
     */
    public static final String ENDPOINT_SETTING = "allatro.s3.endpoint";

    private final S3Credentials credentials;

    public S3Uploader(S3Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public void upload(String fileKey, File file) {
        // A new client per call means a changed endpoint property takes effect on the next upload.
        AmazonS3Client s3Client = createClient(credentials.getAccessKey(), credentials.getSecretKey());
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("text/plain");
            // Nothing here compresses the file, so this header only matches the bytes if the
            // caller passes gzip data.
            metadata.setContentEncoding("gzip");

            if (StrategyHolder.getStrategy().isLoggingEnabled() && StrategyHolder.getStrategy().isVerbose()) {
                Log.i("Archivarius", "*************************************************");
                Log.i("Archivarius", "[S3] Start uploading " + file.getName() + " (" + file.length() + " bytes) to " + fileKey);
            }

            final PutObjectRequest request = new PutObjectRequest(credentials.getBucket(), fileKey, file);
            request.setMetadata(metadata);
            // The call blocks until the upload completes; any exception propagates after the
            // finally block has shut the client down.
            PutObjectResult object = s3Client.putObject(request);

            if (StrategyHolder.getStrategy().isLoggingEnabled() && StrategyHolder.getStrategy().isVerbose()) {
                Log.d("Archivarius", "[S3] New object created with: key = " + fileKey + "; eTag = " + object.getETag());
                Log.i("Archivarius", "*************************************************");
            }
        } finally {
            s3Client.shutdown();
        }
    }

    private static AmazonS3Client createClient(String accessKey, String secretKey) {
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
        // The setting points the client at another S3 server (e.g. a local one), with bucket paths.
        String endpoint = System.getProperty(ENDPOINT_SETTING);
        if (endpoint != null) {
            client.setEndpoint(endpoint);
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return client;
    }

    /**
     * A plain value holder whose getters are package-private, so only code in this package reads
     * the keys.
     */
    public static class S3Credentials {

        private final String bucket;
        private final String accessKey;
        private final String secretKey;

        public S3Credentials(String bucket, String accessKey, String secretKey) {
            this.bucket = bucket;
            this.accessKey = accessKey;
            this.secretKey = secretKey;
        }

        String getBucket() {
            return bucket;
        }

        String getAccessKey() {
            return accessKey;
        }

        String getSecretKey() {
            return secretKey;
        }
    }
}
