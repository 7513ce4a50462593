package com.avast.android.burger.internal.dagger;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.CustomParam;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Platform;
import com.avast.analytics.sender.proto.Product;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.config.ABNTest;
import com.avast.android.utils.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import okio.ByteString;

/**
 * Builds the fixed protobuf headers sent with every batch from BurgerConfig. Product version, GUID
 * and profile ID are required, and the other fields are added only when present.
 */
public class AnalyticsModule {
    /**
     * {@code Product} instance mirrors the {@code com.avast.android.burger.BurgerConfig} base values. You can override them
     * if necessary.
     *
     * @param context The application context.
     * @param burgerConfig The Burger's configuration, basic values.
     *
     * @return The Product is obtained from {@code BurgerConfig}.
     */
    public Product getProduct(@NonNull Context context, @NonNull BurgerConfig burgerConfig) {
        final Product.Builder builder = new Product.Builder();
        builder.code(burgerConfig.getProductCode());

        // Checked before encoding, since encodeUtf8 cannot take null. A missing version fails
        // while the Product is being built, not later when it is sent.
        if (burgerConfig.getProductVersion() == null) {
            throw new IllegalArgumentException("Product version is not set");
        }
        builder.version(ByteString.encodeUtf8(burgerConfig.getProductVersion()));

        builder.build_variant(burgerConfig.getBuildVariant());
        builder.variant(burgerConfig.getVariant());
        builder.platform(Platform.ANDROID);
        builder.platform_version(Build.VERSION.RELEASE);
        // The app's version code is read from the context, not from the config.
        builder.internal_version(DeviceUtils.getVersionCode(context));

        if (burgerConfig.getPartnerId() != null) {
            builder.partner_id(burgerConfig.getPartnerId());
        }

        return builder.build();
    }

    /**
     * {@code Identity} instance mirrors the {@link BurgerConfig} base values. You can override them if necessary.
     * <p>
     * It is better to set all the values if possible.
     *
     * @param burgerConfig The Burger's configuration, basic values.
     *
     * @return The Identity is obtained from {@code BurgerConfig}.
     */
    public Identity getIdentity(@NonNull BurgerConfig burgerConfig) {
        final Identity.Builder builder = new Identity.Builder();

        if (burgerConfig.getAuid() != null) {
            builder.auid(burgerConfig.getAuid());
        }

        // GUID and profile ID are required. The profile ID is sent in the hwid field.
        if (burgerConfig.getGuid() == null) {
            throw new IllegalArgumentException("GUID is not set");
        }
        builder.guid(burgerConfig.getGuid());

        if (burgerConfig.getProfileId() == null) {
            throw new IllegalArgumentException("ProfileID is not set");
        }
        builder.hwid(burgerConfig.getProfileId());

        if (burgerConfig.getVpnName() != null) {
            builder.vpn_name(burgerConfig.getVpnName());
        }

        if (burgerConfig.getWalletKey() != null) {
            builder.wallet_key(burgerConfig.getWalletKey());
        }

        if (burgerConfig.getContainerId() != null) {
            builder.container_id(burgerConfig.getContainerId());
        }

        if (burgerConfig.getMachineId() != null) {
            builder.machine_id(burgerConfig.getMachineId());
        }

        return builder.build();
    }

    /**
     * {@code Connection} instance mirrors the {@code BurgerConfig} base values. You can override them if necessary.
     *
     * @param burgerConfig The Burger's configuration, basic values.
     *
     * @return The Connection is obtained from {@code BurgerConfig}.
     */
    public Connection getConnection(@NonNull BurgerConfig burgerConfig) {
        final Connection.Builder builder = new Connection.Builder();

        // An IP that is null or does not parse leaves ip unset, and no error is raised.
        if (burgerConfig.getIp() != null) {
            byte[] ipAddr = parseIpAddress(burgerConfig.getIp());
            if (ipAddr != null) {
                builder.ip(ByteString.of(ipAddr));
            }
        }

        return builder.build();
    }

    /**
     * {@code CustomParam} instance mirrors the {@code BurgerConfig} base values. For your own needs, override this method.
     *
     * @param burgerConfig The Burger's configuration, basic values.
     *
     * @return The list of all custom params. There are only values from {@code BurgerConfig}.
     */
    public List<CustomParam> getCommonCustomParams(@NonNull BurgerConfig burgerConfig) {
        List<CustomParam> customParamList = new ArrayList<>();

        // Config version
        customParamList.add(new CustomParam.Builder().key("configVersion").num_value(Long.valueOf(burgerConfig.getConfigVersion())).build());

        // Partner ID
        if (!TextUtils.isEmpty(burgerConfig.getPartnerId())) {
            // Partner ID is added twice: as a Product field when it is not null, and here as a
            // custom param only when it is non-empty.
            customParamList.add(new CustomParam.Builder().key("partner_id").value(burgerConfig.getPartnerId()).build());
        }

        // A/B test - put the names and used variants
        final List<ABNTest> abnTestList = burgerConfig.getABNTests();
        if (abnTestList != null && !abnTestList.isEmpty()) {
            for (ABNTest abnTest : abnTestList) {
                if (abnTest == null) {
                    continue;
                }
                // Each test becomes a key of the form "AB_" plus its name. For example, name "x"
                // with variant "b" gives AB_x=b. Null entries in the list are skipped.
                customParamList.add(new CustomParam.Builder().key("AB_" + abnTest.mName).value(abnTest.mValue).build());
            }
        }
        return customParamList;
    }

    /**
     * Parses IP address. IP must consist of 4 parts separated by dots, for example 10.10.10.10.
     *
     * @param ip IP address to be parsed.
     *
     * @return Parsed IP address int a byte array or null if it cannot be parsed.
     */
    private byte[] parseIpAddress(String ip) {
        if (ip == null || ip.length() < 7 || ip.length() > 15) {
            return null;
        }

        StringTokenizer st = new StringTokenizer(ip, ".");
        if (st.countTokens() != 4) {
            return null;
        }

        byte[] ipAddr = new byte[4];
        int i = 0;

        while (i < ipAddr.length) {
            String octet = st.nextToken();
            try {
                // Values outside 0-255 are not rejected. The cast keeps the low byte, so "256"
                // becomes 0 and "-1" becomes 0xFF. Signs such as "+1" are accepted as well.
                ipAddr[i] = (byte) Integer.parseInt(octet);
            } catch (NumberFormatException e) {
                return null;
            }
            i++;
        }
        return ipAddr;
    }
}
