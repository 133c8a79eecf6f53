package com.jalnorex.common.util;

import java.sql.Connection;

/**
 * The result automatic download configuration that DeploymentProps.setResultAutomaticDownload
 * builds from the database connection. No caller in this library reads a setting from it.
 */
public class AutoDownConf
{
    public AutoDownConf( Connection ip_conn )
    {
    }
}
