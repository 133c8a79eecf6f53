package com.jalnorex.common.util;

import java.sql.Connection;

/**
 * The SMTP configuration that DeploymentProps.setSMTPConf builds from the database connection.
 * No caller in this library reads a setting from it.
 */
public class SmtpConf
{
    public SmtpConf( Connection ip_conn )
    {
    }
}
