#!/bin/sh
# Makes the stub server's TLS files (not committed): target/stub-keystore.p12 holds a self-signed
# key for themes.example, config.example and dict.example (read by stubs/server/StubServer.java);
# target/stub-truststore.p12 holds only its certificate (the client JVM's
# -Djavax.net.ssl.trustStore). Both use the password "stubpass". Run from the project folder;
# files already there are kept.
set -e
cd "$(dirname "$0")/.."
mkdir -p target
if [ ! -f target/stub-keystore.p12 ]; then
    rm -f target/stub-truststore.p12
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=themes.example" -ext "SAN=dns:themes.example,dns:config.example,dns:dict.example" \
        -storetype PKCS12 -keystore target/stub-keystore.p12 -storepass stubpass -keypass stubpass
fi
if [ ! -f target/stub-truststore.p12 ]; then
    keytool -exportcert -alias stub -keystore target/stub-keystore.p12 -storepass stubpass \
        -file target/stub-cert.der
    keytool -importcert -noprompt -alias stub -file target/stub-cert.der \
        -storetype PKCS12 -keystore target/stub-truststore.p12 -storepass stubpass
    rm -f target/stub-cert.der
fi
