package unnamed;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The user information, such as the web service access URL, plus the properties
 * (key/value pairs) associated with each account, are held in the AccountManager.
 * Passwords and tokens are stored encrypted, together with the key and salt
 * used to encrypt them.
 */
public class UserAccountAuthenticator extends AbstractAccountAuthenticator {

    private final AccountManager accountManager;
    private final Context context;
    private final AccountSelector provider;

    private class AccountUpdateTask extends AsyncTask {
        
        
        protected Boolean isDefaultAccount(String ...args) {
            AppPreferences preferences = new AppPreferences(context);
            String value = preferences.getCurrentAccount();
            // short pause before comparing with the current account
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                Logger.logError(getClass().getName(),ex.toString());
            }
            
            boolean isCurrent = false;
            String name;
            if ( args != null && args.length > 0 ) {
                name = args[0];
                if ( name != null && name.compareTo(value) == 0 ) {
                    isCurrent = true;
                }
            }
            return isCurrent;
        }
        
        protected void broadcastUpdate ( Boolean isCurrentAccount ) {
            super.onPostExecute(isCurrentAccount);
            Intent intent = new Intent (FragmentStackActivity.prefixedAction(context, "com.pelbefen.RESET_DATA" ));
            intent.putExtra(
                    FragmentStackActivity.prefixedAction(context, "com.pelbefen.UPDATE_ACCOUNTS.IS_DEFAULT" ),
                    isCurrentAccount);
            context.sendBroadcast(intent);
        }
        
        @Override
        protected Object doInBackground(Object[] values) {
            return isDefaultAccount((String[])values);
        }
        
        @Override
        protected void onPostExecute (Object o) {
            broadcastUpdate((Boolean) o);
        }
    }
    
    public UserAccountAuthenticator (Context context, AccountSelector providerMetaData) {
        super ( context );
        this.context = context;
        this.accountManager = AccountManager.get(this.context);
        provider = providerMetaData;
    }

    private Bundle buildUserData (String userUrl, String username, String company, String userType, String accessToken, String code, String refreshToken, String keyString, String secret ) {

        Bundle data = new Bundle();
        // unencrypted
        data.putString("webserviceUrl", userUrl );

        // are we storing the tokens or the delay login details
        if ( accessToken != null && ! accessToken.isEmpty() ||
             code != null && ! code.isEmpty() ||
             refreshToken != null && ! refreshToken.isEmpty() ) {

            if ( accessToken != null && ! accessToken.isEmpty() ) {
                // encrypt the access token
                data.putString("accessToken", CredentialCipher.encrypt(accessToken,keyString,secret,context));
            }

            if ( code != null && ! code.isEmpty() ) {
                // encrypt the code
                data.putString("code", CredentialCipher.encrypt(code,keyString,secret,context));
            }

            if ( refreshToken != null && ! refreshToken.isEmpty() ) {
                // encrypt the refresh token
                data.putString("refreshToken", CredentialCipher.encrypt(refreshToken,keyString,secret,context));
            }
        } else {
            data.putString("username", username );
            data.putString("client", company );
        }
        // leave user type unencrypted
        data.putString("userType", userType );
        // record when the data was last changed
        data.putString("lastChangeDate", DateFormats.DEFAULT_FORMAT.format(Calendar.getInstance().getTime()));
        // store the key in the data to save storing a separate key
        data.putString("", keyString );
        data.putString("Salt", secret );

        return data;
    }

    /**
     * @param response The Account Authenticator response associated with this 
     *                 account addition
     * @param accountType The type of account added
     * @param authTokenType The type of token requested for this account
     * @param requiredFeatures A String[] of features that this account must 
     *                         implement in order to be returned.
     * @param options A set of arguments provided at the time the addition request
     *                was initiated
     * @return A Bundle containing the intent of the login activity
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
        String authTokenType, String[] requiredFeatures, Bundle options)  {
        
        Intent intent = new Intent(context, this.provider.getAuthenticatorActivity());
        intent.putExtra (AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        
        return bundle;
    }

    public boolean addUserAccount (String accountId, String url, String username, String company, String password, String userType ) {
        return createAccount(accountId,url, username, company, password, userType, null, null, null);
    }

    public boolean createAccount (String accountId, String url, String username, String company, String password, String userType, String accessToken, String code, String refreshToken ) {
        boolean success = false;
        if ( accountId != null && ! accountId.isEmpty() ) {
            Account newUser = new Account(accountId, provider.getAccountType() );

            // generate a new key for each secret
            String keyString = CredentialCipher.generateKey();
            String secret = CredentialCipher.generateSalt();

            Bundle bundle = buildUserData(url,username,company,userType,accessToken,code,refreshToken,keyString,secret);
            success = this.accountManager.addAccountExplicitly(newUser, CredentialCipher.encrypt(password,keyString,secret,context), bundle);
            new AccountUpdateTask().execute(new String[]{accountId});
        }
        return success;
    }
    
    /**
     * @param response to send the result back to the AccountManager
     * @param account the account to confirm password for
     * @param options a Bundle of authenticator-specific options
     * @return null
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    /**
     * reset the tokens
     * @param accountId the id of the account to edit
     */
    public void clearTokens (String accountId) {
        Account existingUser = new Account(accountId, this.provider.getAccountType());
        accountManager.setUserData(existingUser, "accessToken",null);
        accountManager.setUserData(existingUser, "refreshToken",null);
        accountManager.setUserData(existingUser, "code",null);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountId) {
        return null;
    }

    /**
     * Remove an account from AccountManager
     * @param accountId The name of the account to remove
     */
    public void removeAccount(String accountId) {
        if ( accountId != null && ! accountId.isEmpty() ) {
            Account[] accounts = accountManager.getAccountsByType( provider.getAccountType());
            Account account = null;
            for (Account acc : accounts) {
                if (acc.name.compareTo(accountId) == 0) {
                    account = acc;
                }
            }
            if ( account != null ) {
                accountManager.removeAccount(account,null,null,null);
                new AccountUpdateTask().execute(new String[]{accountId});
            }
        }
    }
    
    /**
     * @param response The Account Authenticator response
     * @param account  The account object for the account whose
     *                 credentials are to be updated
     * @param authTokenType The type of auth token to retrieve
     * @param options A Bundle of authenticator-specific options
     * @return null
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
        String authTokenType, Bundle options) {
        return null;
    }
    
    /**
     * This is the label for the auth token associated with this account.
     * @param authTokenType The type of auth token
     * @return null
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    /**
     * Fetch an existing account on the AccountManager
     * @param accountId The name of the account to return
     * @return the found account or null if not found
     */
    public Account getAccount(String accountId) {
        Account found = null;
        if ( accountId != null && ! accountId.isEmpty() && accountManager != null && this.provider != null) {
            Account[] accountList = accountManager.getAccountsByType( this.provider.getAccountType());
            
            for(Account account : accountList) {
                try {
                    if ( account.name.compareTo(accountId) == 0 ) {
                        found = account;
                        break;
                    }
                } catch ( NullPointerException e ) {
                    Logger.logError(getClass().getName(), e.getMessage() );
                }
            }
        }
        return found;
    }

    /**
     * @param response The Account Authenticator Response
     * @param account The account to check
     * @param features The features to check
     * @return null
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
        Account account, String[] features) {
        return null;
    }

    public String getAppName() {
        String name;
        switch( context.getPackageName() ) {
            case "com.acme.expenses.citrix":
                name = "Acme Expenses MDM";
                break;
            case "com.acme.timesheet.citrix":
                name = "Acme Timesheets MDM";
                break;
            case "com.acme.tasks":
                name = "Acme Tasks";
                break;
            case "com.acme.tasks.citrix":
                name = "Acme Tasks MDM";
                break;
            case "com.acme.tasks.coda":
                name = "Acme Financials Tasks";
                break;
            case "com.acme.timesheet":
                name = "Acme Timesheets";
                break;
            case "com.acme.expenses":
                name = "Acme Expenses";
                break;
            default:
                name = "Acme";
        }
        return name;
    }

    /**
     * Get the list of the account names for this application
     * @return the account names
     * @see List
     */
    public List getAccountNames() {
        List<String> accountList = new ArrayList<>();
        Account[] accounts = getAccounts();
        for ( Account account : accounts ) {
            accountList.add(account.name);
        }
        return accountList;
    }
    
    /**
     * Get a list of the account objects for this application
     * @return the accounts, or null if unavailable
     * @see Account
     */
    public Account[] getAccounts() {
        Account[] accounts = null;
        if ( accountManager != null && this.provider != null ) {
            accounts = this.accountManager.getAccountsByType(this.provider.getAccountType());
        }
        return accounts;
    }

    /**
     * Get the client stored for the account
     * @param accountId
     * @return the client
     */
    public String getClient ( String accountId ) {
        String client = null;
        Account user = getAccount(accountId);
        if ( user != null ) {
        	client = accountManager.getUserData(user,"client");
        }
        return client;
    }

    /**
     * Get the authorisation code for step 2 of the OAuth hybrid flows
     * @param accountId
     * @return the authorisation code for step 2 of the OAuth hybrid flows
     */
    public String getCode ( String accountId ) {
        String code = null;
        Account user = getAccount(accountId);
        if ( user != null ) {
            code = CredentialCipher.decrypt(accountManager.getUserData(user,"code"),accountManager.getUserData(user, ""),accountManager.getUserData(user, "Salt"),context);
        }
        return code;
    }

    /**
     * Get the date when the credentials were last updated
     * @param accountId
     * @return the date when these credentials were last updated
     */
    public Date getLastChangeDate ( String accountId ) {
        Date date = null;
        if ( getAccount(accountId) != null) {
            try {
                date = DateFormats.DEFAULT_FORMAT.parse(accountManager.getUserData(getAccount(accountId),"lastChangeDate"));
            } catch ( ParseException e ) {
                date = null;
            }
        }
        return date;
    }

    /**
     * Get the decrypted password for an account
     * @param accountId
     * @return the decrypted password for an account
     */
    public String getPassword (String accountId) {
        String password = null;
        Account user = getAccount(accountId);
        if (user != null && accountManager.getPassword(user) != null ) {
            password = CredentialCipher.decrypt(accountManager.getPassword(user),accountManager.getUserData(user, ""),accountManager.getUserData(user, "Salt"),context);
        }
        return password;
    }
    
    /**
     * @param accountId the account
     * @return the refresh token for the account, or null if not found
     */
    public String getRefreshToken( String accountId ) {
        String refreshToken = null;
        Account user = this.getAccount(accountId);
        if (user != null) {
            refreshToken = CredentialCipher.decrypt(accountManager.getUserData(user,"refreshToken"),accountManager.getUserData(user, ""),accountManager.getUserData(user, "Salt"),context);
        }
        return refreshToken;
    }

    /**
     * Get the access token for the api calls
     * @param accountId
     * @return the api access token, or null if no account is found
     */
    public String getAccessToken (String accountId) {
        String accessToken = null;
        Account user = this.getAccount(accountId);
        if ( user != null ) {
            accessToken = CredentialCipher.decrypt(accountManager.getUserData(user,"accessToken"),accountManager.getUserData(user, ""),accountManager.getUserData(user, "Salt"),context);
        }
        return accessToken;
    }

    /**
     * Get the url for the api calls
     * @param accountId
     * @return the api service url, or null if account not found
     */
    public String getWebserviceUrl (String accountId) {
        String url = null;
        Account user = this.getAccount(accountId);
        if ( user != null ) {
            url = accountManager.getUserData(user,"webserviceUrl");
        }
        return url;
    }

    /**
     * Get underlying user server type 
     * @param accountId
     * @return the user type, or null if account not found
     */
    public String getUserType (String accountId) {
        String userType = null;
        Account user = this.getAccount(accountId);
        if (  user != null ) {
            userType = accountManager.getUserData(user,"userType");
        }
        return userType;
    }
    
    /**
     * Get the username for the account
     * @param accountId
     * @return the username, or null if account not found
     */
    public String getUsername (String accountId) {
        String username = null;
        Account user = this.getAccount(accountId);
        if ( user != null ) {
            username = accountManager.getUserData(user,"username");
        }
        return username;
    }

    public boolean isLoggedIn() {
        String accountId = getAppName();
        return getAccessToken(accountId) != null && ! getAccessToken(accountId).isEmpty();
    }
    
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options)  {
        return null;
    }

    /**
     * Update the api tokens for a specific account
     * @param accountId to select the the account to update
     * @param refreshToken the new api refresh token
     * @param accessToken the new api access token
     */
    public void updateTokens (String accountId, String refreshToken, String accessToken) {
        if ( accountId != null && ! accountId.isEmpty() ) {
            String password;
            Account existingUser = new Account(accountId, this.provider.getAccountType());
            
            String code = getCode(accountId);
            password = getPassword(accountId);
            // a token left out keeps its stored value, encrypted again under the new key
            if ( accessToken == null || accessToken.isEmpty() ) {
                accessToken = getAccessToken(accountId);
            }
            if ( refreshToken == null || refreshToken.isEmpty() ) {
                refreshToken = getRefreshToken(accountId);
            }

            String keyString = CredentialCipher.generateKey();
            accountManager.setUserData(existingUser, "",keyString);
            String secret = CredentialCipher.generateSalt();
            accountManager.setUserData(existingUser, "Salt",secret);

            if ( accessToken != null && ! accessToken.isEmpty() ) {
                accountManager.setUserData(existingUser, "accessToken",CredentialCipher.encrypt(accessToken,keyString,secret,context));
            }
            if ( refreshToken != null && ! refreshToken.isEmpty() ) {
                accountManager.setUserData(existingUser, "refreshToken",CredentialCipher.encrypt(refreshToken,keyString,secret,context));
            }

            // reset the encryption on all stored data
            accountManager.setUserData(existingUser, "code",CredentialCipher.encrypt(code,keyString,secret,context));
            accountManager.setPassword(existingUser,CredentialCipher.encrypt(password,keyString,secret,context));

            // set last change date
            accountManager.setUserData(existingUser, "lastChangeDate", DateFormats.DEFAULT_FORMAT.format(Calendar.getInstance().getTime()));

            new AccountUpdateTask().execute(new String[]{accountId});
        }
    }

    /**
     * Update an account
     * @param accountId
     * @param url
     * @param username
     * @param company
     * @param password
     * @param userType
     */
    public void saveCredentials (String accountId, String url, String username, String company, String password, String userType) {
        storeCredentials(accountId,url,username,company,password,userType,null,null,null);
    }

    /**
     * Update an account
     * @param accountId
     * @param url
     * @param username
     * @param company
     * @param password
     * @param userType
     * @param accessToken
     * @param code
     * @param refreshToken
     */
    public void storeCredentials (String accountId, String url, String username, String company, String password, String userType, String accessToken, String code, String refreshToken) {
        if ( accountId != null && ! accountId.isEmpty() ) {
            Account existingUser = new Account(accountId, this.provider.getAccountType());
            
            // keep any existing secrets in case we only update one of the tokens
            String existingCode = getCode(accountId);
            String existingRefreshToken = getRefreshToken(accountId);
            String existingAccessToken = getAccessToken(accountId);

            // get a new key and salt for the data details
            String keyString = CredentialCipher.generateKey();
            accountManager.setUserData(existingUser, "",keyString);
            String secret = CredentialCipher.generateSalt();
            accountManager.setUserData(existingUser, "Salt",secret);

            accountManager.setPassword(existingUser, CredentialCipher.encrypt(password,keyString,secret,context));

            // unencrypted
            if ( url != null ) {
                accountManager.setUserData(existingUser, "webserviceUrl", url);
            }
            if ( company != null ) {
                accountManager.setUserData(existingUser, "client", company);
            }

            // are we storing the tokens or the delay login details
            if ( accessToken != null && ! accessToken.isEmpty() ||
                    code != null && ! code.isEmpty() ||
                    refreshToken != null && ! refreshToken.isEmpty() ) {

                if ( accessToken != null && ! accessToken.isEmpty() ) {
                    // encrypt the access token
                    accountManager.setUserData(existingUser, "accessToken", CredentialCipher.encrypt(accessToken, keyString, secret, context));
                } else {
                    // encrypt the existing access token
                    accountManager.setUserData(existingUser, "accessToken", CredentialCipher.encrypt(existingAccessToken, keyString, secret, context));
                }

                if ( code != null && ! code.isEmpty() ) {
                    // encrypt the code
                    accountManager.setUserData(existingUser, "code", CredentialCipher.encrypt(code, keyString, secret, context));
                } else {
                    // encrypt the existing code
                    accountManager.setUserData(existingUser, "code", CredentialCipher.encrypt(existingCode, keyString, secret, context));
                }

                if ( refreshToken != null && ! refreshToken.isEmpty() ) {
                    // encrypt the refresh token
                    accountManager.setUserData(existingUser, "refreshToken", CredentialCipher.encrypt(refreshToken, keyString, secret, context));
                } else {
                    // encrypt the existing refresh token
                    accountManager.setUserData(existingUser, "refreshToken", CredentialCipher.encrypt(existingRefreshToken, keyString, secret, context));
                }
            } else {
                if ( username != null ) {
                    accountManager.setUserData(existingUser, "username", username );
                }

                if ( userType != null ) {
                    accountManager.setUserData(existingUser, "userType", userType);
                }

                // encrypt the existing secrets again under the new key
                accountManager.setUserData(existingUser, "accessToken", CredentialCipher.encrypt(existingAccessToken, keyString, secret, context));
                accountManager.setUserData(existingUser, "code", CredentialCipher.encrypt(existingCode, keyString, secret, context));
                accountManager.setUserData(existingUser, "refreshToken", CredentialCipher.encrypt(existingRefreshToken, keyString, secret, context));
            }

            // set last change date
            accountManager.setUserData(existingUser, "lastChangeDate", DateFormats.DEFAULT_FORMAT.format(Calendar.getInstance().getTime()));

            new AccountUpdateTask().execute(new String[]{accountId});
        }
    }
    
    /*
     * Clear the stored password of the account and re-encrypt its data
     */
    public void resetCredentials ( String accountId ) {
        storeCredentials(accountId,null,null,null,"",null,null,null,null);
    }
}
