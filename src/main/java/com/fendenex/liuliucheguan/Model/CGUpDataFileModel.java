/*
 * Holds GetFileToken's upload credentials: aliyun_oss gives region, bucket and path, and its token
 * gives the access key id, secret, security token and expiry. The field names keep the underscores
 * of the data's keys, so renaming them would break the mapping. Nothing here checks expiry or
 * refreshes the token; that is left to the caller.
 */
package com.fendenex.liuliucheguan.Model;

/**
 * 上传文件的 OSS 临时凭证（GetFileToken）
 */
public class CGUpDataFileModel {

    /**
     * Null when the response has no upload settings.
     */
    private AliyunOss aliyun_oss;

    public AliyunOss getAliyun_oss() {
        return aliyun_oss;
    }

    public void setAliyun_oss(AliyunOss aliyun_oss) {
        this.aliyun_oss = aliyun_oss;
    }

    public static class AliyunOss {
        /**
         * Named regin as in the data; renaming it would stop it being filled.
         */
        private String regin;
        private String bucket;
        private String path;
        private Token token;

        public String getRegin() {
            return regin;
        }

        public void setRegin(String regin) {
            this.regin = regin;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Token getToken() {
            return token;
        }

        public void setToken(Token token) {
            this.token = token;
        }
    }

    public static class Token {
        private String access_keyid;
        private String access_keysecret;
        private String security_token;
        /**
         * Kept as a String; nothing here parses or compares it.
         */
        private String expiration_time;

        public String getAccess_keyid() {
            return access_keyid;
        }

        public void setAccess_keyid(String access_keyid) {
            this.access_keyid = access_keyid;
        }

        public String getAccess_keysecret() {
            return access_keysecret;
        }

        public void setAccess_keysecret(String access_keysecret) {
            this.access_keysecret = access_keysecret;
        }

        public String getSecurity_token() {
            return security_token;
        }

        public void setSecurity_token(String security_token) {
            this.security_token = security_token;
        }

        public String getExpiration_time() {
            return expiration_time;
        }

        public void setExpiration_time(String expiration_time) {
            this.expiration_time = expiration_time;
        }
    }
}
