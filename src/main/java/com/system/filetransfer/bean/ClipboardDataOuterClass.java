package com.system.filetransfer.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * 对应 app 剪贴板相关操作消息
 */
public final class ClipboardDataOuterClass {

    private ClipboardDataOuterClass() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public enum ContentType
            implements Internal.EnumLite {
        /**
         * <code>UNKNOWN = 0;</code>
         */
        UNKNOWN(0),
        /**
         * <pre>
         * app 剪贴板消息内容类型
         * </pre>
         *
         * <code>STRING = 1;</code>
         */
        STRING(1),
        /**
         * <code>URL = 2;</code>
         */
        URL(2),
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>UNKNOWN = 0;</code>
         */
        public static final int UNKNOWN_VALUE = 0;
        /**
         * <pre>
         * app 剪贴板消息内容类型
         * </pre>
         *
         * <code>STRING = 1;</code>
         */
        public static final int STRING_VALUE = 1;
        /**
         * <code>URL = 2;</code>
         */
        public static final int URL_VALUE = 2;


        @Deprecated
        public static ContentType valueOf(int value) {
            return forNumber(value);
        }

        public static ContentType forNumber(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return STRING;
                case 2:
                    return URL;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<ContentType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                ContentType> internalValueMap =
                new Internal.EnumLiteMap<ContentType>() {
                    @Override
                    public ContentType findValueByNumber(int number) {
                        return ContentType.forNumber(number);
                    }
                };

        public static Internal.EnumVerifier internalGetVerifier() {
            return ContentTypeVerifier.INSTANCE;
        }

        public static final class ContentTypeVerifier implements
                Internal.EnumVerifier {
            public static final Internal.EnumVerifier INSTANCE = new ContentTypeVerifier();

            private ContentTypeVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
                return ContentType.forNumber(number) != null;
            }
        }

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

    }

    public interface ClipboardDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>.ClipboardData.ContentType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        int getTypeValue();

        /**
         * <code>.ClipboardData.ContentType type = 1;</code>
         *
         * @return The type.
         */
        ContentType getType();

        /**
         * <code>string from = 2;</code>
         *
         * @return The from.
         */
        String getFrom();

        /**
         * <code>string from = 2;</code>
         *
         * @return The bytes for from.
         */
        ByteString
        getFromBytes();

        /**
         * <pre>
         * 剪贴板内容字节数据
         * </pre>
         *
         * <code>bytes content = 3;</code>
         *
         * @return The content.
         */
        ByteString getContent();

        @Override
        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    /**
     * Protobuf type {@code ClipboardData}
     */
    public static final class ClipboardData extends
            GeneratedMessageLite<
                    ClipboardData, ClipboardData.Builder> implements
            ClipboardDataOrBuilder {
        private ClipboardData() {
            from_ = "";
            content_ = ByteString.EMPTY;
        }

        public static final int TYPE_FIELD_NUMBER = 1;
        private int type_;

        /**
         * <code>.ClipboardData.ContentType type = 1;</code>
         *
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return type_;
        }

        /**
         * <code>.ClipboardData.ContentType type = 1;</code>
         *
         * @return The type.
         */
        @Override
        public ContentType getType() {
            ContentType result = ContentType.forNumber(type_);
            return result == null ? ContentType.UNRECOGNIZED : result;
        }

        /**
         * <code>.ClipboardData.ContentType type = 1;</code>
         *
         * @param value The enum numeric value on the wire for type to set.
         */
        private void setTypeValue(int value) {
            type_ = value;
        }

        /**
         * <code>.ClipboardData.ContentType type = 1;</code>
         *
         * @param value The type to set.
         */
        private void setType(ContentType value) {
            type_ = value.getNumber();
        }

        /**
         * <code>.ClipboardData.ContentType type = 1;</code>
         */
        private void clearType() {

            type_ = 0;
        }

        public static final int FROM_FIELD_NUMBER = 2;
        private String from_;

        /**
         * <code>string from = 2;</code>
         *
         * @return The from.
         */
        @Override
        public String getFrom() {
            return from_;
        }

        /**
         * <code>string from = 2;</code>
         *
         * @return The bytes for from.
         */
        @Override
        public ByteString
        getFromBytes() {
            return ByteString.copyFromUtf8(this.from_);
        }

        /**
         * <code>string from = 2;</code>
         *
         * @param value The from to set.
         */
        private void setFrom(
                String value) {
            Objects.requireNonNull(value);

            from_ = value;
        }

        /**
         * <code>string from = 2;</code>
         */
        private void clearFrom() {

            from_ = getDefaultInstance().getFrom();
        }

        /**
         * <code>string from = 2;</code>
         *
         * @param value The bytes for from to set.
         */
        private void setFromBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            from_ = value.toStringUtf8();

        }

        public static final int CONTENT_FIELD_NUMBER = 3;
        private ByteString content_;

        /**
         * <pre>
         * 剪贴板内容字节数据
         * </pre>
         *
         * <code>bytes content = 3;</code>
         *
         * @return The content.
         */
        @Override
        public ByteString getContent() {
            return content_;
        }

        /**
         * <pre>
         * 剪贴板内容字节数据
         * </pre>
         *
         * <code>bytes content = 3;</code>
         *
         * @param value The content to set.
         */
        private void setContent(ByteString value) {
            Objects.requireNonNull(value);

            content_ = value;
        }

        /**
         * <pre>
         * 剪贴板内容字节数据
         * </pre>
         *
         * <code>bytes content = 3;</code>
         */
        private void clearContent() {

            content_ = getDefaultInstance().getContent();
        }

        public static ClipboardData parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ClipboardData parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ClipboardData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ClipboardData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ClipboardData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ClipboardData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ClipboardData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ClipboardData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ClipboardData parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ClipboardData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ClipboardData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ClipboardData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ClipboardData prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code ClipboardData}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ClipboardData, Builder> implements
                ClipboardDataOrBuilder {
            // Construct using ClipboardData.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>.ClipboardData.ContentType type = 1;</code>
             *
             * @return The enum numeric value on the wire for type.
             */
            @Override
            public int getTypeValue() {
                return ((ClipboardData) instance).getTypeValue();
            }

            /**
             * <code>.ClipboardData.ContentType type = 1;</code>
             *
             * @param value The enum numeric value on the wire for type to set.
             * @return This builder for chaining.
             */
            public Builder setTypeValue(int value) {
                copyOnWrite();
                ((ClipboardData) instance).setTypeValue(value);
                return this;
            }

            /**
             * <code>.ClipboardData.ContentType type = 1;</code>
             *
             * @return The type.
             */
            @Override
            public ContentType getType() {
                return ((ClipboardData) instance).getType();
            }

            /**
             * <code>.ClipboardData.ContentType type = 1;</code>
             *
             * @param value The type to set.
             * @return This builder for chaining.
             */
            public Builder setType(ContentType value) {
                copyOnWrite();
                ((ClipboardData) instance).setType(value);
                return this;
            }

            /**
             * <code>.ClipboardData.ContentType type = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearType() {
                copyOnWrite();
                ((ClipboardData) instance).clearType();
                return this;
            }


            /**
             * <code>string from = 2;</code>
             *
             * @return The from.
             */
            @Override
            public String getFrom() {
                return ((ClipboardData) instance).getFrom();
            }

            /**
             * <code>string from = 2;</code>
             *
             * @return The bytes for from.
             */
            @Override
            public ByteString
            getFromBytes() {
                return ((ClipboardData) instance).getFromBytes();
            }

            /**
             * <code>string from = 2;</code>
             *
             * @param value The from to set.
             * @return This builder for chaining.
             */
            public Builder setFrom(
                    String value) {
                copyOnWrite();
                ((ClipboardData) instance).setFrom(value);
                return this;
            }

            /**
             * <code>string from = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearFrom() {
                copyOnWrite();
                ((ClipboardData) instance).clearFrom();
                return this;
            }

            /**
             * <code>string from = 2;</code>
             *
             * @param value The bytes for from to set.
             * @return This builder for chaining.
             */
            public Builder setFromBytes(
                    ByteString value) {
                copyOnWrite();
                ((ClipboardData) instance).setFromBytes(value);
                return this;
            }


            /**
             * <pre>
             * 剪贴板内容字节数据
             * </pre>
             *
             * <code>bytes content = 3;</code>
             *
             * @return The content.
             */
            @Override
            public ByteString getContent() {
                return ((ClipboardData) instance).getContent();
            }

            /**
             * <pre>
             * 剪贴板内容字节数据
             * </pre>
             *
             * <code>bytes content = 3;</code>
             *
             * @param value The content to set.
             * @return This builder for chaining.
             */
            public Builder setContent(ByteString value) {
                copyOnWrite();
                ((ClipboardData) instance).setContent(value);
                return this;
            }

            /**
             * <pre>
             * 剪贴板内容字节数据
             * </pre>
             *
             * <code>bytes content = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearContent() {
                copyOnWrite();
                ((ClipboardData) instance).clearContent();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:ClipboardData)
        }

        @Override
        @SuppressWarnings("unchecked")
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ClipboardData();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[]{
                            "type_",
                            "from_",
                            "content_",
                    };
                    java.lang.String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0002\u0208"
                                    + "\u0003\n";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<ClipboardData> parser = PARSER;
                    if (parser == null) {
                        synchronized (ClipboardData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:ClipboardData)
        private static final ClipboardData DEFAULT_INSTANCE;

        static {
            ClipboardData defaultInstance = new ClipboardData();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(ClipboardData.class, defaultInstance);
        }

        public static ClipboardData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ClipboardData> PARSER;

        public static Parser<ClipboardData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    // @@protoc_insertion_point(outer_class_scope)
}
