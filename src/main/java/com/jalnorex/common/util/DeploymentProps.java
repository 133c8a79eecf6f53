package com.jalnorex.common.util;

import com.jalnorex.common.dao.DoesFeatureExistDAO;
import com.jalnorex.common.dao.GetSystemValueBooleanDAO;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.vendor.action.util.VendorLicenseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *   The class is a wrapper for the deployment.properties file
 *
 */
public class DeploymentProps
{
    //--------------------------------------------------------------------------------------------
    private static final Logger _logger = LogHelper.getLogger( DeploymentProps.class );

    //--------------------------------------------------------------------------------------------
    private static final String PROP_FILE = "deployment.properties";
    /**
     * Optional classpath resource; when present, its whitelisted keys replace those of
     * deployment.properties and it enables the one-time vendor image copy.
     */
    private static final String OEM_PROP_FILE = "vendor_deployment.properties";
    /**
     * Name of the environment variable holding the folder that copyOEMImages reads vendor images
     * from.
     */
    private static final String OEM_IMAGE_PATH = "OEM_IMAGE_PATH";


    /**
     * Feature names passed to DoesFeatureExistDAO by the setters further down.
     */
    private static final String _ENTERPRISE_FEATURE = "ENTERPRISE";
    private static final String _EMAIL_NOTIFICATION_FEATURE = "EMAIL_NOTIFICATION";
    private static final String _RESULT_AUTO_DOWNLOAD = "RESULT_AUTOMATIC_DOWNLOAD";
    private static final String _MOTOROLA_AEMS_FEATURE = "MOTOROLA_AEMS";
    /**
     * System value name read by setPWebSSLOn.
     */
    private static final String PWEBSSLENABLED = "PWebSSLEnabled";
    private static final String COPYRIGHT = "copyright";
    private static final String LICENSE = "license";
    private static final String NEWLINE_TAG = "<BR/>";

    private static final String FLEXPM_HOME = "FLEXPM_HOME";

    private static final String CUSTOMER_LOGO_IMAGE = "CUSTOMER_LOGO_IMAGE";


    private static final String IMAGE_PATH = "images" + File.separator;
    private static final String LICENSE_PATH = "licenses" + File.separator;
    /**
     * Returned by getProperty for every key when deployment.properties failed to load;
     * isMyProspectAvailable treats it as absent.
     */
    private static final String PROP_ERROR = "ERROR";

    private static final String HTTPS = "HTTPS";
    private static final String HTTP = "HTTP";

    //--------------------------------------------------------------------------------------------
    //Enumeration of properties defined in deployment.properties file
    private static final String ProductNameProperty = "productName";
    private static final String CopyrightPrefixProperty = "copyrightPrefix";
    private static final String AppendEnterpriseProperty = "appendEnterprise";
    private static final String ReleaseNumberProperty = "releaseNumber";

    //vendor only
    private static final String VendorReleaseNumberProperty = "vendorReleaseNumber";


    private static final String CompanyLogoProperty = "companyLogo";
    private static final String CompanyLogoHeightProperty = "logoHeight";
    private static final String CompanyLogoWidthProperty = "logoWidth";
    private static final String CompanyNameProperty = "companyName";
    private static final String ExtendedCopyrightPrefixProperty = "extendedCopyrightPrefix";
    private static final String ExtendedCopyrightTitleProperty = "extendedCopyrightTitle";
    private static final String MyProspectNameProperty = "myProspectName";
    private static final String MyProspectHelpProperty = "myProspectHelp";
    private static final String AdminToolHelpEnterpriseProperty = "adminToolHelpEnterprise";
    private static final String AdminToolHelpWebProperty = "adminToolHelpWeb";
    private static final String WebHelpEnterpriseProperty = "webHelpEnterprise";
    private static final String WebHelpProperty = "webHelp";
    private static final String EnableAutoDownloadProperty = "enableAutoDownload";
    private static final String AutoDownloadHasWebInterfaceProperty = "autoDownloadHasWebInterface";
    private static final String PleaseWaitImageProperty = "pleaseWaitImage";
    private static final String PleaseWaitHeightProperty = "pleaseWaitHeight";
    private static final String PleaseWaitWidthProperty = "pleaseWaitWidth";
    private static final String LoginButtonImageProperty = "loginButtonImage";
    private static final String LogoutButtonImageProperty = "logoutButtonImage";

    private static final String OEMPortProperty = "dashboardPort";
    private static final String MyDashboardHelpProperty = "dashboardHelp";
    private static final String MyDashboardNameProperty = "myDashBoardName";


    private static final String TabItemColorProperty = "tabItemColor";
    private static final String TabItemUnselectedColorProperty = "tabItemUnselectedColor";
    private static final String MastheadBackgroundColorProperty = "mastheadBackgroundColor";
    private static final String MastheadTextColorProperty = "mastheadTextColor";



    private static final String ProspectCopyrightProperty = "prospectCopyright";
    private static final String ProspectCopyrightE2EProperty = "prospectCopyrightE2E";
    private static final String ProspectLicenseProperty = "prospectLicense";
    private static final String ProspectLicenseE2EProperty = "prospectLicenseE2E";

    private static final String VendorConfigClassProperty = "vendorConfigClass";

    //--------------------------------------------------------------------------------------------
    //Storage for the properties loaded from the deployment properties file (deployment.properties)
    private static Properties _props = null;
    /**
     * Stays null when the vendor file is absent, which getProductName, setOEMCopyrightMessage and
     * getOEMExtendedCopyrightHTML check before use.
     */
    private static Properties _oemProps = null;

    /**
     * Whitelist of keys the vendor file may add to or replace in _props; it is filled first in the
     * static block so overwriteProperties can consult it.
     */
    private static Set<String> _propertyOverrideSet = new HashSet<String>();

    /**
     * File names copied by copyOEMImages, relative both to the source folder and to the images
     * folder of the output path.
     */
    private static List<String> _oemImageList = new ArrayList<String>();

    /**
     * These cached values stay null until their getter first reads them; a key missing from the
     * file yields null again, so such getters read it anew on each call.
     */
    private static String _releaseNumber = null;
    private static String _productName = null;
    private static String _myProspectName = null;
    private static String _myProspectHelp = null;

    private static String _companyName = null;
    private static String _companyLogo = null;
    private static String _logoWidth = null;
    private static String _logoHeight = null;

    private static String _copyrightTitle = null;
    private static String _oemCopyrightTitle = null;
    private static String _oemExtendedCopyrightHTML = null;


    private static Boolean _isEnterprise = Boolean.FALSE;
    private static String _adminToolHelp = null;
    private static String _adminToolHelpForWeb = null;
    private static String _webHelp = null;
    /**
     * Null means not read yet; once set from the file it is never cleared.
     */
    private static Boolean _isAutoDownloadEnabled = null;
    private static Boolean  _isAutoDownloadGui = null;
    private static String _pleaseWaitImage = null;
    private static String _pleaseWaitWidth = null;
    private static String _pleaseWaitHeight = null;

    private static String _copyrightNoticeHTML = null;

    /**
     * Set by the first getCustomerLogo call, so the logo is copied and resolved once, using that
     * first call's destination path.
     */
    private static boolean _customerLogoInitialized = false;
    private static String _customerLogo = null;

    private static String _vendorConfigClass = null;

    private static String _tabItemColor = null;
    private static String _tabItemUnselectedColor = null;
    private static String _mastheadBackgroundColor = null;
    private static String _mastheadTextColor = null;

    static private String _loginButtonImage = null;
    static private String _logoutButtonImage = null;

    /**
     * True blocks copyOEMImages; only a successful vendor file load sets it false, and the first
     * copy attempt sets it true again.
     */
    private static boolean _oemImagesCopied = true;

    private static Boolean _resultAutomaticDownloadEnabled = Boolean.FALSE;
    private static Boolean _emailNotificationEnabled = Boolean.FALSE;
    private static SmtpConf _smtpConf = null;
    private static AutoDownConf _resultAutomaticDownloadConf = null;
    
    
    /**
     * The value -1 marks the port as not yet parsed; getOEMPort replaces it with the parsed value
     * or with 0.
     */
    static private int _dashboardPort = -1;
    static private String _myDashBoardName;


    private static Boolean _isMotorolaAEMS = Boolean.FALSE;
    private static Boolean _PWebSSLEnabled = Boolean.FALSE;

    static
    {
        //Static initialization
        buildPropertyOverrideSet();
        buildOEMImageList();
        loadProperties();
        setCopyrightMessage();

        loadOEMProperties();
    }

    /**
     * Returns the trimmed value, or null for a missing or blank key. When _props is null it
     * returns PROP_ERROR, because that marker is not blank and trimming keeps it.
     */
    static private String getProperty(String ip_propKey)
    {
        String propValue = PROP_ERROR;
        if( _props != null )
        {
            propValue = _props.getProperty( ip_propKey );
        }

        if( propValue != null )
        {
            //remove leading and trailing white space
            propValue = StringUtils.trimToNull( propValue );
        }

        return propValue;
    }

    /**
     * Falls back to the default only for a null or blank value; when the base file failed to load,
     * the ERROR marker is returned instead of the default.
     */
    static private String getProperty(String ip_propKey, String ip_defaultValue)
    {
        String propValue = getProperty(ip_propKey);

        if (StringUtils.isBlank(propValue))
        {
            propValue = ip_defaultValue ;
        }
        return propValue ;
    }

    protected static void loadProperties()
    {
        InputStream per_is = null ;

        try
        {
            // A missing resource gives a null stream, which Properties.load rejects with a
            // NullPointerException, so the catch below also covers an absent file.
            per_is = Thread.currentThread().getContextClassLoader().getResourceAsStream( PROP_FILE );
            _props = new Properties();
            _props.load( per_is );
        }
        catch (Exception per_ex)
        {
            _logger.fatal( "=================================================================" );
            _logger.fatal( "FATAL ERROR. APPLICATION COULD NOT LOAD THE DEPLOYMENT PROPERTIES" );
            _logger.fatal( "=================================================================" );
            _logger.fatal( per_ex.getMessage(), per_ex );
            // Leaving _props null makes getProperty answer PROP_ERROR for every key.
            _props = null;
        }
        finally
        {
            WmIoUtil.close(per_is);
        }
    }

    private static void loadOEMProperties()
    {
        InputStream per_is = null ;

        try
        {
            // Unlike the base file, an absent vendor file is expected: the null check skips all
            // vendor handling without logging anything.
            per_is = Thread.currentThread().getContextClassLoader().getResourceAsStream( OEM_PROP_FILE );

            if (per_is != null)
            {
                _oemProps = new Properties();
                _oemProps.load( per_is );

                // The merge runs before any lazy getter has cached a base value, so the getters
                // see the vendor overrides.
                overwriteProperties();

                setOEMCopyrightMessage();
                // Set only after the whole load succeeds; an exception above leaves it true, so
                // copyOEMImages then does nothing.
                _oemImagesCopied = false;
            }

        }
        catch (Exception per_ex)
        {
            _logger.error("Failed to load vendor property file: " + OEM_PROP_FILE  );
            _logger.debug(per_ex.getMessage(), per_ex);
        }
        finally
        {
            WmIoUtil.close(per_is);
        }
    }

    private static void setCopyrightMessage()
    {
        // Builds prefix, product name, enterprise suffix when enterprise is on, and release. For
        // example, prefix (c), product Suite and release 5.0 give (c) Suite v5.0, or (c) Suite Ent
        // v5.0 when the suffix is Ent.
        StringBuffer sb = new StringBuffer(256);
        sb.append(getProperty( CopyrightPrefixProperty ));
        sb.append(' ');
        sb.append(getProperty( ProductNameProperty ));
        if( isEnterprise() )
        {
            sb.append(' ');
            sb.append(getProperty( AppendEnterpriseProperty ));
        }
        sb.append(" v");
        sb.append( getReleaseNumber() );
        _copyrightTitle = sb.toString();
    }

    private static void setOEMCopyrightMessage()
    {
        if (_oemProps==null){
            return;
        }

        StringBuffer sb = new StringBuffer(256);
        sb.append(_oemProps.getProperty( CopyrightPrefixProperty ));
        sb.append(' ');
        sb.append(_oemProps.getProperty( ProductNameProperty ));
        sb.append(" v");
        // The vendor release number wins when present; otherwise the base release number is used.
        String oemRelNum = _oemProps.getProperty(VendorReleaseNumberProperty);
        sb.append(oemRelNum==null?getReleaseNumber():oemRelNum);
        String oemTitle = sb.toString();
        _oemCopyrightTitle = oemTitle;

        // The extended title is the vendor prefix, a space and the vendor title. For example,
        // prefix Powered by and title (c) Suite v5.0 give Powered by (c) Suite v5.0; a blank
        // prefix yields an empty string.
        String ocTitle = _oemProps.getProperty(ExtendedCopyrightPrefixProperty); 
        if (StringUtils.isNotBlank(ocTitle))
        {
            ocTitle  += " " + oemTitle;
        }
        else
        {
            ocTitle = "";
        }
        // Stored back into the vendor properties for getOEMExtendedCopyrightHTML to read; the
        // cached HTML is reset so it is rebuilt from this value.
        _oemProps.setProperty(ExtendedCopyrightTitleProperty, ocTitle);
        _oemExtendedCopyrightHTML = null;
    }


    public static void copyOEMImages(String sd_outputPath)
    {
        // Runs at most once per load: the flag is set before the environment checks, so a missing
        // image path or output path is not retried on later calls.
        if( _oemImagesCopied  )
        {
            return;
        }

        _oemImagesCopied = true;

        String sd_imagePath = System.getenv( OEM_IMAGE_PATH );
        if( StringUtils.isBlank( sd_imagePath )
                || StringUtils.isBlank( sd_outputPath ) )
        {
            return;
        }


        // Appends a separator only when the path lacks one, so on a system whose separator is a
        // slash, /opt/img and /opt/img/ both lead to /opt/img/background.jpg.
        if( File.separatorChar != sd_imagePath.charAt( sd_imagePath.length()-1 ) )
        {
            sd_imagePath += File.separator;
        }

        // The output path is joined as given, so callers pass it with a trailing separator; /web/
        // becomes /web/images/.
        sd_outputPath = sd_outputPath + IMAGE_PATH;

        for( String image : _oemImageList )
        {
            // Each image is copied on its own; a missing source or a failed copy is skipped and
            // does not stop the others.
            copyImage( sd_imagePath+image, sd_outputPath+image );
        }

    }

    //--------------------------------------------------------------------------------------------


    public static String getCompanyLogo()
    {
        if( _companyLogo == null )
        {
            _companyLogo = getProperty( CompanyLogoProperty );
        }
        return _companyLogo;
    }

    public static String getLogoWidth()
    {
        if( _logoWidth == null )
        {
            _logoWidth = getProperty( CompanyLogoWidthProperty );
        }
        return _logoWidth;
    }

    public static String getLogoHeight()
    {
        if( _logoHeight == null )
        {
            _logoHeight = getProperty( CompanyLogoHeightProperty );
        }
        return _logoHeight;
    }

    public static String getCompanyName()
    {
        if( _companyName == null )
        {
            _companyName = getProperty( CompanyNameProperty );
        }
        return _companyName;
    }

    public static String getCopyrightTitle()
    {
        return _copyrightTitle;
    }

    public static String getOEMCopyrightTitle()
    {
        return _oemCopyrightTitle;
    }

    public static String getOEMExtendedCopyrightHTML()
    {
        // Built once from the vendor extended title. An empty title caches an empty string, and
        // with no vendor file the result stays null.
        if (_oemExtendedCopyrightHTML == null)
        {
            if( _oemProps!=null)
            {
                String oemCopyPropVal = _oemProps.getProperty(ExtendedCopyrightTitleProperty);

                if (StringUtils.isBlank(oemCopyPropVal))
                {
                    _oemExtendedCopyrightHTML = "";
                }
                else
                {
                    // The title is placed as given inside the single-quoted argument passed to
                    // openCopyrightWindow.
                    _oemExtendedCopyrightHTML =
                            " <a href=\"#\" onclick=\"javascript:openCopyrightWindow('" +
                            oemCopyPropVal +
                            "');return false\">[copyright]</a> ";

                }
            }
        }
        return _oemExtendedCopyrightHTML;
    }

    /**
     * Returns an empty string for a null type, or when the file chosen by getNoticeFileName does
     * not exist, so no link appears for a missing notice. Otherwise it builds a PopWindow call
     * that opens the notices page at 800 by 600.
     */
    public static synchronized String getCopyrightNoticeHTML(String aid_type)
    {

        if (aid_type == null)
        {
            return "";
        }

        String fileName = getNoticeFileName(aid_type);

        File noticeFile = new File(fileName);

        if (!noticeFile.exists())
        {
           return "";
        }

        String instructionType = aid_type.equals(COPYRIGHT)?"copyright":"license";

        // The link is rebuilt on every call into a shared static field; the synchronized modifier
        // keeps concurrent calls from interleaving these appends.
        _copyrightNoticeHTML = " <a href=\"#\" onclick=\"javascript:PopWindow('" ;
        //The URL
        _copyrightNoticeHTML += "/pweb/Notices.do?notice_link=";
        _copyrightNoticeHTML += aid_type;
        //The name of the window
        _copyrightNoticeHTML += "','" + aid_type + "',";
        _copyrightNoticeHTML += "'no','yes','yes',";
        //Window width and height
        _copyrightNoticeHTML += "'800','600',";
        _copyrightNoticeHTML += "'" + aid_type + "'";
        //close the tag
        _copyrightNoticeHTML += ");return false\">[" + instructionType + "]</a> ";

        return _copyrightNoticeHTML;
    }


    public static boolean isEnterprise()
    {
        return _isEnterprise;
    }

    public static void setEnterprise( Connection ip_conn )
            throws LocalizedException
    {
        Boolean isPreviouslyEnterprise = _isEnterprise;

        _isEnterprise = new Boolean( DoesFeatureExistDAO.execute(ip_conn, _ENTERPRISE_FEATURE) );

        if( !_isEnterprise.equals( isPreviouslyEnterprise ) )
        {
            setCopyrightMessage();

            _adminToolHelpForWeb = null;
            _adminToolHelp = null;
            _webHelp = null;
        }

    }

    public static boolean isEmailNotificationEnabled()
    {
        return _emailNotificationEnabled;
    }

    public static void setSMTPConf( Connection ip_conn )
            throws LocalizedException
    {
        _smtpConf = new SmtpConf(ip_conn);
    }

    public static SmtpConf getSmtpConf()
    {
        return _smtpConf;
    }

    public static AutoDownConf getAutoDownConf()
    {
        return _resultAutomaticDownloadConf;
    }

    /**
     * Also loads the SMTP configuration from the same connection, so getSmtpConf returns null
     * until this method or setSMTPConf has run.
     */
    public static void setEmailNotificationEnabled( Connection ip_conn )
            throws LocalizedException
    {
        _emailNotificationEnabled = new Boolean( DoesFeatureExistDAO.execute(ip_conn, _EMAIL_NOTIFICATION_FEATURE) );
        setSMTPConf(ip_conn);
    }

    public static boolean isResultAutomaticDownload()
    {
        return _resultAutomaticDownloadEnabled;
    }

    /**
     * Loads the automatic download configuration along with the flag; getAutoDownConf returns null
     * before this runs.
     */
    public static void setResultAutomaticDownload( Connection ip_conn )
            throws LocalizedException
    {
        _resultAutomaticDownloadEnabled = new Boolean( DoesFeatureExistDAO.execute(ip_conn, _RESULT_AUTO_DOWNLOAD) );
        //load the automatic download configuration
        _resultAutomaticDownloadConf = new AutoDownConf(ip_conn);
    }

    public static String getMyProspectName()
    {
        if( _myProspectName == null )
        {
            _myProspectName = getProperty( MyProspectNameProperty );
        }
        return _myProspectName;
    }

    public static String getMyProspectHelp()
    {
        if( _myProspectHelp == null )
        {
            _myProspectHelp = getProperty( MyProspectHelpProperty );
        }
        return _myProspectHelp;
    }

    /**
     * The vendor product name takes precedence, because productName is not in the override
     * whitelist. A blank result is resolved again on each call.
     */
    public static String getProductName()
    {
        if (StringUtils.isBlank(_productName))
        {
            if( _oemProps!=null )
            {
                _productName  = _oemProps.getProperty(ProductNameProperty);
            }

            if (StringUtils.isBlank(_productName) )
            {
                _productName = getProperty( ProductNameProperty );
            }
        }

        return _productName;
    }

    public static String getReleaseNumber()
    {
        if( _releaseNumber == null )
        {
            _releaseNumber = getProperty( ReleaseNumberProperty );
        }
        return _releaseNumber;
    }

    public static String getAdminToolHelpForWeb()
    {
        // Drops the first five characters, the length of pweb/, without checking that they match;
        // pweb/help/admin.html becomes help/admin.html.
        int index = "pweb/".length();

        if( _adminToolHelpForWeb == null )
        {
            _adminToolHelpForWeb = getAdminToolHelp().substring( index );
        }
        return _adminToolHelpForWeb;
    }

    /**
     * The enterprise flag picks which key is read; setEnterprise clears this cache so that a later
     * call reads the matching key.
     */
    public static String getAdminToolHelp()
    {
        if( StringUtils.isBlank( _adminToolHelp ) )
        {
            if( isEnterprise() )
            {
                _adminToolHelp = getProperty( AdminToolHelpEnterpriseProperty );
            }
            else
            {
                _adminToolHelp = getProperty( AdminToolHelpWebProperty );
            }
        }
        return _adminToolHelp;
    }

    public static String getWebHelp()
    {
        if( StringUtils.isBlank( _webHelp ) )
        {
            if( isEnterprise() )
            {
                _webHelp = getProperty( WebHelpEnterpriseProperty );
            }
            else
            {
                _webHelp = getProperty( WebHelpProperty );
            }
        }
        return _webHelp;
    }

    public static boolean isAutoDownloadEnabled()
    {
        if( _isAutoDownloadEnabled == null )
        {
            // Boolean.valueOf is true only for the text true in any letter case; a missing key or
            // ERROR gives false, which is then cached.
            _isAutoDownloadEnabled = Boolean.valueOf( getProperty( EnableAutoDownloadProperty ) );
        }
        return _isAutoDownloadEnabled;
    }

    public static boolean isAutoDownloadGui()
    {
        if( _isAutoDownloadGui == null )
        {
            _isAutoDownloadGui = Boolean.valueOf( getProperty( AutoDownloadHasWebInterfaceProperty ) );
        }
        return _isAutoDownloadGui;
    }

    public static String getPleaseWaitHeight()
    {
        if( _pleaseWaitHeight == null )
        {
            _pleaseWaitHeight = getProperty( PleaseWaitHeightProperty );
        }
        return _pleaseWaitHeight;
    }

    public static String getPleaseWaitImage()
    {
        if( _pleaseWaitImage == null )
        {
            _pleaseWaitImage = getProperty( PleaseWaitImageProperty );
        }
        return _pleaseWaitImage;
    }

    public static String getPleaseWaitWidth()
    {
        if( _pleaseWaitWidth == null )
        {
            _pleaseWaitWidth = getProperty( PleaseWaitWidthProperty );
        }
        return _pleaseWaitWidth;
    }

    /**
     * Returns the notice file's text with a line-break tag after each line, or an empty string for
     * a null flag or an unreadable file.
     */
    public static String getNotices(String pv_copyrightFlag)
    {

        String noticeInfo = "";
        if (pv_copyrightFlag!=null)
        {
            noticeInfo = readFileContents( getNoticeFileName(pv_copyrightFlag) );
        }

        return noticeInfo;
    }

    private static String getNoticeFileName(String pv_copyrightFlag)
    {
        String propertyName = "";
        String noticeFileName = "";

        if (COPYRIGHT.equals(pv_copyrightFlag))
        {
            propertyName = isEnterprise()?ProspectCopyrightE2EProperty:ProspectCopyrightProperty;
        }
        else
        {
            propertyName = isEnterprise()?ProspectLicenseE2EProperty:ProspectLicenseProperty;
        }

        String fileName = getProperty(propertyName);
        StringBuilder path = new StringBuilder(256);
        path.append(System.getenv(FLEXPM_HOME))
            .append(File.separator)
            .append(LICENSE_PATH)
            .append(fileName);

        noticeFileName = path.toString();
        return noticeFileName;
    }

    private static String readFileContents(String fileName)
    {
        StringBuilder contents = new StringBuilder(256);

        BufferedReader fileReader = null;

        try
        {
         fileReader = new BufferedReader(new FileReader(fileName));

         String line = null;
         //buffer the contents, use a HTML tag browsers would understand as an eol
         while( ( line = fileReader.readLine()) != null )
         {
                // Every line, including the last, is followed by the break tag, so the browser
                // shows the file's line breaks.
                contents.append(line).append(NEWLINE_TAG);
         }
        }
        catch (FileNotFoundException e)
        {
            _logger.error( "Unable to find file: " + fileName );
        }
        catch (IOException e)
        {
            _logger.error( "Unexpected io exception reading file: " + fileName, e );
        }
        finally
        {
            WmIoUtil.close( fileReader );
        }

        // A read failure midway returns the lines appended before it; a missing file returns an
        // empty string.
        return contents.toString();
    }


    /**
     * Copies the image named by CUSTOMER_LOGO_IMAGE from the images folder of FLEXPM_HOME to the
     * same relative path under destinationPath, and returns that path, so logo.png gives
     * images/logo.png. A blank variable, a blank destination or a failed copy gives null, and that
     * answer is cached too.
     */
    public static String getCustomerLogo(String destinationPath)
    {
        if( _customerLogoInitialized ) return _customerLogo;

        _customerLogoInitialized = true;
        _customerLogo = null;

        String sd_imagePath = System.getenv(FLEXPM_HOME) + File.separatorChar;
        String sd_image = System.getenv( CUSTOMER_LOGO_IMAGE );

        if( StringUtils.isBlank( sd_image ) || StringUtils.isBlank( destinationPath ) )
        {
            return _customerLogo;
        }

        sd_image = IMAGE_PATH + sd_image;

        if( copyImage( sd_imagePath + sd_image, destinationPath + sd_image ) )
        {
            _customerLogo = sd_image;
        }

        return _customerLogo;
    }

    /**
     * Unlike most getters, this one reads the property on every call without caching.
     */
    public static String getDashboardHelp()
    {
        return getProperty( MyDashboardHelpProperty );
    }


    /**
     * The defaults apply when the key is missing or blank.
     */
    public static String getLoginButtonImage()
    {
        if( _loginButtonImage == null )
        {
            _loginButtonImage = getProperty( LoginButtonImageProperty,
                                             "images/buttons/sage/login.gif");
        }
        return _loginButtonImage;
    }

    public static String getLogoutButtonImage()
    {
        if( _logoutButtonImage == null )
        {
            _logoutButtonImage = getProperty( LogoutButtonImageProperty,
                                              "images/buttons/blue/logout.gif");
        }
        return _logoutButtonImage;
    }

    /**
     * Parses the port once. A missing or non-numeric value, ERROR included, makes parseInt throw,
     * so 0 is cached and later calls return 0 without parsing.
     */
    public static int getOEMPort()
    {
        try
        {
            if( _dashboardPort == -1 )
            {
                _dashboardPort = Integer.parseInt( getProperty( OEMPortProperty ) );
            }

        }
        catch( NumberFormatException nfe )
        {
              _dashboardPort = 0;
        }
        return _dashboardPort;
    }

    /**
     * Follows the flag set by setPWebSSLOn, so it reports HTTP until that method has run and found
     * SSL enabled.
     */
    public static String getOEMProtocol()
    {
        if( isPWebSSLOn() )
        {
            return HTTPS;
        }
        else
        {
            return HTTP;
        }
    }

    public static String getMyDashBoardName()
    {
        if( _myDashBoardName == null )
        {
            _myDashBoardName = getProperty( MyDashboardNameProperty );
        }
        return _myDashBoardName;
    }

    public static boolean isMotorolaAEMS()
    {
        return _isMotorolaAEMS;
    }

    /**
     * Refreshes every database-backed flag from one connection; a LocalizedException from one step
     * stops the steps after it, which keep their previous values.
     */
    public static void setAllDBDependantProperties( Connection ip_conn )
            throws LocalizedException
    {
        setPWebSSLOn( ip_conn );
        setMotorolaAEMS( ip_conn );
        setEnterprise( ip_conn );
        setEmailNotificationEnabled( ip_conn );
        setResultAutomaticDownload( ip_conn );

    }

    public static void setPWebSSLOn( Connection ip_conn )
    {
            //system value indicating if pweb is running using SSL (is on https)
            _PWebSSLEnabled = GetSystemValueBooleanDAO.execute( ip_conn, PWEBSSLENABLED );
    }

    public static boolean isPWebSSLOn()
    {
        return _PWebSSLEnabled.booleanValue();
    }

    public static void setMotorolaAEMS( Connection ip_conn ) throws LocalizedException
    {
        _isMotorolaAEMS = DoesFeatureExistDAO.execute(ip_conn, _MOTOROLA_AEMS_FEATURE);
    }

    public static String getVendorConfigClass()
    {
        if( _vendorConfigClass == null )
        {
            _vendorConfigClass = getProperty( VendorConfigClassProperty );
        }
        return _vendorConfigClass;
    }

    /**
     * False when the key is missing or the base file failed to load.
     */
    public static boolean isMyProspectAvailable()
    {
        String myProspectName = getMyProspectName();
        return (myProspectName != null && !PROP_ERROR.equals(myProspectName));
    }

    /**
     * Asks the license manager about a fixed license key, independent of the database feature flag
     * read by setMotorolaAEMS.
     */
    public static boolean isMotorolaAEMSLicenseAvailable()
    {
        return VendorLicenseManager.isLicenseAvailable("AEMSXT");
    }

    /**
     * The colour getters fall back to fixed defaults when the key is missing or blank.
     */
    public static String getTabItemColor()
    {
        if( _tabItemColor == null )
        {
            _tabItemColor = getProperty( TabItemColorProperty,"A4BBE8");
        }
        return _tabItemColor;
    }

    public static String getTabItemUnselectedColor()
    {
        if( _tabItemUnselectedColor == null )
        {
            _tabItemUnselectedColor = getProperty( TabItemUnselectedColorProperty,"FFE5BE");
        }
        return _tabItemUnselectedColor;
    }

    public static String getMastheadBackgroundColor()
    {
        if( _mastheadBackgroundColor == null )
        {
            _mastheadBackgroundColor = getProperty( MastheadBackgroundColorProperty,"FFFFFF");
        }
        return _mastheadBackgroundColor;
    }

    public static String getMastheadTextColor()
    {
        if( _mastheadTextColor == null )
        {
            _mastheadTextColor = getProperty( MastheadTextColorProperty,"000000");
        }
        return _mastheadTextColor;
    }

    /**
     * Copies only whitelisted vendor keys into _props. Absent keys are added, and differing values
     * are replaced and logged. Equal values and keys outside the whitelist are left alone.
     */
    private static void overwriteProperties()
    {
        Iterator<Object>iter = _oemProps.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String) iter.next();

            if( !_propertyOverrideSet.contains(key) )
            {
                continue;
            }

            String value = _oemProps.getProperty(key);

            if( !_props.containsKey( key ) )
            {
              _props.put(key,_oemProps.getProperty(key));
            }
            else
            {
                if( !_props.getProperty( key ).equals( value ) )
                {
                    _props.setProperty( key, value );
                    _logger.info("Vendor override property: " + key + "  value: " + value);
                }
            }
        }

    }


    /**
     * Returns false when the source is missing or the copy fails; an existing destination is
     * deleted first so the copy writes a fresh file.
     */
    private static boolean copyImage( String id_sourcePath, String id_destPath )
    {
        boolean copied = false;

        try
        {
            File src = new File( id_sourcePath );
            if( !src.exists() )
            {
                return false;
            }
            File dest = new File( id_destPath );
            if( dest.exists() )
            {
                dest.delete();
            }
            copied = FileUtil.copyFile( src, dest );
        }
        catch(IOException e)
        {
            _logger.warn( "Failed to copy image: " + id_sourcePath);
            _logger.warn( "Exception: " + e.getMessage() );
        }
        return copied;
    }

    /**
     * The list of oem images that will be copied to the required output directory
     */
    private static void buildOEMImageList()
    {
        _oemImageList.add("bkg_subNav.gif");
        _oemImageList.add("background.jpg");
    }

    private static void buildPropertyOverrideSet()
    {
        _propertyOverrideSet.add(CompanyLogoProperty);
        _propertyOverrideSet.add(CompanyLogoHeightProperty);
        _propertyOverrideSet.add(CompanyLogoWidthProperty);
        _propertyOverrideSet.add(CompanyNameProperty);
        _propertyOverrideSet.add(MyProspectNameProperty);
        _propertyOverrideSet.add(MyProspectHelpProperty);
        _propertyOverrideSet.add(EnableAutoDownloadProperty);
        _propertyOverrideSet.add(AutoDownloadHasWebInterfaceProperty);
        _propertyOverrideSet.add(PleaseWaitImageProperty);
        _propertyOverrideSet.add(PleaseWaitHeightProperty);
        _propertyOverrideSet.add(PleaseWaitWidthProperty);
        _propertyOverrideSet.add(LoginButtonImageProperty);
        _propertyOverrideSet.add(LogoutButtonImageProperty);
        _propertyOverrideSet.add(OEMPortProperty);
        _propertyOverrideSet.add(MyDashboardHelpProperty);
        _propertyOverrideSet.add(MyDashboardNameProperty);


        _propertyOverrideSet.add(TabItemColorProperty);
        _propertyOverrideSet.add(TabItemUnselectedColorProperty);
        _propertyOverrideSet.add(MastheadBackgroundColorProperty);
        _propertyOverrideSet.add(MastheadTextColorProperty);

        // Lets the vendor file choose the value returned by getVendorConfigClass.
        _propertyOverrideSet.add(VendorConfigClassProperty);
    }


}
