package com.fennofen.miotvgo.phone.castmodel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailValidator {

    /**
     * Created eagerly at class load; the validator keeps no state, so one shared instance serves
     * all callers.
     */
    private static final EmailValidator INSTANCE =
            new EmailValidator();

    /**
     * Returns the singleton instance of this validator.
     * @return the singleton instance of this validator.
     */
    public static EmailValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Protected constructor for subclasses to use.
     */
    protected EmailValidator() {
        super();
    }


    /**
     * Checks run cheapest first: null, ASCII only, a single "@" with text on both sides, no
     * trailing dot, then separate local part and host rules.
     */
    public boolean isValidEmail(String email) {

        if (email == null) {
            return false;
        }

        email = email.trim();

        // Only ASCII characters are allowed
        Pattern emailPattern = Pattern.compile("^[\\000-\\0177]+$");
        Matcher emailMatcher = emailPattern.matcher(email);
        if (!emailMatcher.matches()) {
            return false;
        }

        Pattern emailReformattedPattern = Pattern.compile("^(.+)@(.+)$");
        Matcher emailReformattedMatcher = emailReformattedPattern.matcher(email);
        if (!emailReformattedMatcher.matches()) {
            return false;
        }

        // A trailing dot would yield an empty last label that the split below drops, so it is
        // rejected here.
        if (email.endsWith(".")) {
            return false;
        }
        // Split the email into local and host parts.
        Pattern myPattern = Pattern.compile("@");
        String[] emailParts = myPattern.split(email);
        // if we have more or less than two tokens around "@", something's wrong
        if (emailParts.length == 2) {
            return (isValidLocalPart(emailParts[0]) && isValidHost(emailParts[1]));
        } else {
            return false;
        }
    }

    /**
     * This method validates the given host name or ip address
     * returns true if the host is valid, false otherwise.
     *
     * @param host    host we are testing
     * @return        true if we have a valid address, false otherwise
     */
    protected boolean isValidHost(String host) {
        // Four dot-separated groups of one to three digits are treated as an IPv4 address;
        // anything else is checked as a domain name.
        Pattern ipPattern = Pattern.compile("^(\\d{1,3})[.](\\d{1,3})[.](\\d{1,3})[.](\\d{1,3})$");
        Matcher ipMatcher = ipPattern.matcher(host);
        if (ipMatcher.matches()) {
            return isValidIpAddress(host);
        } else {
            // Domain is symbolic name.  Check structure against rules:
            Pattern domainRegex = Pattern.compile("^[^\\s\\(\\)<>@,;:'\\\\\\\"\\.\\[\\]]+" +
                    "(\\.[^\\s\\(\\)<>@,;:'\\\\\\\"\\.\\[\\]]+)*\\s*$");
            Matcher domainMatcher = domainRegex.matcher(host);
            if (domainMatcher.matches() == false) {
                return false;
            }

            return isValidDomain(host);
        }
    }

    /**
     * This method validates an ip4 address
     * returns true if valid, false otherwise.
     *
     * @param ipAddress    ip4 ip address   ex: 255.255.255.255
     * @return             true if valid ip4 address false otherwise
     */
    protected boolean isValidIpAddress(String ipAddress) {
        // The host already matched four digit groups, so exactly four parts exist and indexing up
        // to 3 stays in range.
        String[] parts = Pattern.compile("\\.").split(ipAddress);
        for (int i = 0; i < 4; i++) {
            String segment = parts[i];
            if ((segment == null) || (segment.length() <= 0)) {
                return false;
            }
            try {
                int iSegment = Integer.parseInt(segment);
                // Digit-only segments up to three characters cannot be negative or overflow int,
                // so only the upper bound of 255 needs checking.
                if (iSegment > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method validates a network domain name.
     * Each label must be free of whitespace and special characters,
     * and the top level domain must consist of at least two letters.
     *
     * @param domain     domain we want to check
     * @return           true if it's a valid network domain, false otherwise.
     */
    protected boolean isValidDomain(String domain) {
        Pattern domainPattern = Pattern.compile("([^\\s\\(\\)<>@,;:'\\\\\\\"\\.\\[\\]]+)");
        String[] parts = Pattern.compile("\\.").split(domain);
        for (int i = 0; i < parts.length; i++) {
            Matcher mTok = domainPattern.matcher(parts[i]);

            if (mTok.matches() == false) {
                return false;
            }
        }

        // A single label such as "localhost" is rejected; at least one dot is required.
        int nParts = parts.length;
        if (nParts < 2) {
            return false;
        }

        // The top level domain must be letters only and longer than one character
        String domain0 = parts[nParts - 1];
        // The last label must be two or more letters, so "a.b.c" and "a.b.c1" both fail while
        // "a.b.co" passes.
        if (domain0.length() > 1) {
            Pattern myPat = Pattern.compile("^([a-zA-Z]+)$");
            Matcher m = myPat.matcher(domain0);
            return m.matches();
        } else {
            return false;
        }
    }

    /**
     * Validates the local part of an email address: dot-separated words made of
     * characters other than whitespace and special characters, or quoted strings.
     */
    protected boolean isValidLocalPart(String localPart) {
        // Each dot-separated word is either unquoted characters other than whitespace and listed
        // specials (apostrophe allowed), or a quoted string; leading whitespace is allowed,
        // trailing is not.
        return Pattern.matches("^\\s*(([^\\s\\(\\)<>@,;:'\\\\\\\"\\.\\[\\]]|')+|(\"[^\"]*\"))(\\.(([^\\s\\(\\)<>@,;:'\\\\\\\"\\.\\[\\]]|')+|(\"[^\"]*\")))*$", localPart);
    }
}
