package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModel;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

import java.util.Enumeration;

/**
 * First inheritance pass. It gives classes a missing codeName and public associations a missing
 * metadataId. After all packages are visited, it sets generalizations across the whole model and
 * only then registers subclasses and resolves associations.
 */
public class InheritanceVisitor extends ModelVisitor {

    ////////////////////////////////////////////
    //// Properties

    // return the current verbose status
    protected boolean getVerbose() {
        return verbose;
    }

    protected static String visitorName = "InheritanceVisitorPass1";

    // return the visitor's name
    protected String getVisitorName() {
        return visitorName;
    }

    /////////////////////////
    //// public methods

    // visit class when visiting its contents
    public Object visitClass(IUmlClass aUmlClass) {
        tallyClasses++;
        // set verbose status - do each time because it can change dynamically
        String test = System.getProperty("ModelCompiler.verbose.inheritance");
        // Verbose needs "pass1" in the property plus either "all" or the class name. The match is
        // a substring test, so a name contained in another word also matches.
        if (test != null && test.indexOf("pass1") >= 0 && (test.indexOf("all") >= 0 || test.indexOf(aUmlClass.getName()) >= 0)) {
            verbose = true;
        }
        else {
            verbose = false;
        }
        if (getVerbose()) log.println("visit Class  #" + tallyClasses + ": '" + aUmlClass.getName() + "'");
        if (getVerbose()) log.println("               fullName: '" + aUmlClass.getFullName() + "'");

        // A failure is logged and the traversal continues with the next element, so one bad class
        // does not stop the pass.
        try {

            // visit before things
            visitClassBeforeContents(aUmlClass) ;

            // generate codename
            String codeName = (String) aUmlClass.get("codeName");
            // A codeName that is missing or shorter than two characters after trimming is
            // replaced. Existing codes are kept as they are.
            if (codeName == null || codeName.trim().length() < 2) {
                // Only the first two characters advance, as letters with a carry: "ab" becomes
                // "ac", and "az" becomes "ba". Any further characters are copied unchanged.
                char[] chars = lastClassCodeName.toCharArray();
                do {
                    if (chars[1] == 'z') {
                        chars[0]++;
                        chars[1] = 'a';
                    }
                    else {
                        chars[1]++;
                    }
                    codeName = new String(chars);
                } while (aModel.getClassByCodeName(codeName) != null);
                aUmlClass.putPermanently("codeName", codeName);
                if (verbose) log.println("New codeName " + codeName + " assigned to " + aUmlClass.getName());
                // The next class continues counting from here, and visitModel stores the final
                // value on the model.
                lastClassCodeName = codeName;
            }

            // visit after things
            visitClassAfterContents(aUmlClass);
            }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting class '" + aUmlClass.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // This pass visits all the classes, sets their extendLevel and find their direct subclasses
    public Object visitClassPass2b(IUmlClass aUmlClass) {
        // set verbose status - do each time because it can change dynamically
        String test = System.getProperty("ModelCompiler.verbose.inheritance");
        // This also tests for "pass1", so pass 2b classes log under the same setting as pass 1.
        if (test != null && test.indexOf("pass1") >= 0 && (test.indexOf("all") >= 0 || test.indexOf(aUmlClass.getName()) >= 0)) {
            verbose = true;
        }
        else {
            verbose = false;
        }
        if (getVerbose()) log.println("visit Class  #" + tallyClasses + ": '" + aUmlClass.getName() + "'");
        if (getVerbose()) log.println("              fullName: '" + aUmlClass.getFullName() + "'");

        try {
            // Generalizations were already set for every package in pass 2a, so the superclass
            // seen here is final. The subclass is registered before setExtendLevel runs.
            IUmlClass superclass = aUmlClass.getSuperclass();
            if (superclass != null)
                superclass.addSubclass(aUmlClass);
            aUmlClass.setExtendLevel();
        }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting class '" + aUmlClass.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // visit package when descending its contents
    public  Object visitPackage(IPackage aPackage) {
        tallyPackages++;
        if (traceMethods) log.println("visit Package #" + tallyPackages + ": '" + aPackage.getName() + "'");
        if (getVerbose()) log.println("              fullName: '" + aPackage.getFullName() + "'");

        try {

            // visit before things
            visitPackageBeforeContents(aPackage) ;

            // visit contents
            visitPackageContents(aPackage) ;

            // visit after things
            visitPackageAfterContents(aPackage) ;
        }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting package '" + aPackage.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // visit model and recursively visit its contents
    String initialLastClassCodeName = null;
    String lastClassCodeName = null;
    String lastAssocMetadataId = null;
    String initialLastAssocMetadataId = null;

    public Object visitModel() {
        traceMethods = true;
        if (traceMethods) log.println("visit Model '" + aModel.getName() + "'");
        tallyPackages = 0;
        tallyComponents = 0;
        tallyClasses = 0;
        tallyAttributes = 0;
        tallyAssociations = 0;
        tallyMethods = 0;
        tallyParameters = 0;
        try {
            // With no stored value, counting starts at "aa", so the first generated class code is
            // "ab".
            lastClassCodeName = (String)aModel.get("lastClassCodeName");
            initialLastClassCodeName = lastClassCodeName;
            if (lastClassCodeName == null)
                lastClassCodeName = "aa";
            lastAssocMetadataId = (String) aModel.get("lastAssocMetadataId");
            initialLastAssocMetadataId = lastAssocMetadataId;
            // With this default, the first generated id is "A0000001.A40000B4".
            if (lastAssocMetadataId == null)
                lastAssocMetadataId  = "A0000001.A40000B3";

            visitModelBeforePackages(aModel) ;
            visitModelPackages(aModel) ;
            visitModelAfterPackages(aModel) ;

            // The tagged value is written when it was absent or has changed. When absent, the
            // default "aa" is written even if no class needed a code.
            if (initialLastClassCodeName == null  || !lastClassCodeName.equals(initialLastClassCodeName)) {
                // add value as tagged value to model
                aModel.addTaggedValue((String) aModel.get("uniqueId"), "lastClassCodeName", lastClassCodeName);
            }

            if (initialLastAssocMetadataId == null  || !lastAssocMetadataId.equals(initialLastAssocMetadataId)) {
                // add value as tagged value to model
                aModel.addTaggedValue((String) aModel.get("uniqueId"), "lastAssocMetadataId", lastAssocMetadataId);
            }
        }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting model '" + aModel.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        log.println("Totals: " + tallyPackages + " packages, " + tallyComponents  + " components, " + tallyAssociations +" associations, " + tallyClasses + " classes, " + tallyAttributes + " attributes, " + tallyMethods + " methods, " + tallyParameters + " parameters. ");
        return null;
    }

    /**
     * Metadata ids count in base 36 over this alphabet. The character order defines what the next
     * value is.
     */
    private final String metadataIdChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public Object visitAssociationPass2b(IAssociation anAssociation) {
        if (getVerbose()) log.println("visit Association Pass2 : '" + anAssociation.getName() + "'");
        if (getVerbose()) log.println("               fullName: '" + anAssociation.getFullName() + "'");
        try {
            String metadataId = (String) anAssociation.get("metadataId");
            String visibility = (String) anAssociation.get("visibility");
            String disabled = (String) anAssociation.get("disabled");
            String omiVisibility = (String) anAssociation.get("omiVisibility");

            // An id is generated only when the current one is missing or shorter than 17
            // characters trimmed. The association must have no "disabled" value at all, and both
            // visibility and omiVisibility must be exactly "public".
            if ( (metadataId == null || metadataId.trim().length() < 17) && disabled == null && (visibility != null && visibility.equals("public")) && (omiVisibility != null &&omiVisibility.equals("public")) ) {
                char[] chars = lastAssocMetadataId.toCharArray();
                char firstIdChar = metadataIdChars.charAt(0);
                char lastIdChar = metadataIdChars.charAt(metadataIdChars.length() - 1);
                boolean carry = true;
                // Characters 11 to 16 form a right-to-left counter with carry. For example,
                // "A0000001.A40000BZ" becomes "A0000001.A40000C0". Characters before index 11
                // never change, and six Z's wrap to "000000". A character outside the alphabet has
                // indexOf -1, so it becomes '0'.
                for (int index = 16; index >= 11 && carry; index--) {
                    if (chars[index] != lastIdChar) {
                        carry = false;
                        chars[index] = metadataIdChars.charAt(metadataIdChars.indexOf(chars[index]) + 1);
                    }
                    else {
                        chars[index] = firstIdChar;
                    }
                }
                metadataId = new String(chars);
                // Unlike class codes, the new id is not checked against ids already in the model.
                anAssociation.putPermanently("metadataId", metadataId);
                if (verbose) log.println("New metadataId " + metadataId + " assigned to " + anAssociation.getName());
                lastAssocMetadataId = metadataId;
            }
        }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting association '" + anAssociation.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // visit after all packages to resolve associations and generalizations
    public Object visitModelAfterPackages(IModel aModel) {
        // This is pass 2, called from visitModel after the normal package traversal. It logs the
        // pass 1 counts and then resets them, so the "Totals" line in visitModel covers only what
        // follows.
        if (traceMethods) log.println("visit Model " + aModel.getName() + " After Packages - AKA Pass2");
        log.println("Pass 1 Totals: " + tallyPackages + " packages, " + tallyComponents  + " components, " + tallyAssociations +" associations, " + tallyClasses + " classes, " + tallyAttributes + " attributes, " + tallyMethods + " methods, " + tallyParameters + " parameters. ");

        // initialize counts
        tallyPackages = 0;
        tallyComponents = 0;
        tallyAssociations = 0;
        tallyClasses = 0;
        tallyAttributes = 0;
        tallyMethods = 0;
        tallyParameters = 0;

        // NOTE: can't use visitor convenience methods since they only process classes.  we do at the end after resolving generalizations.

        // Must set generalizations on all the classes before assigning associations.  This creates a dependency between packages.

        // visit contained packages - don't need to set verbose again since the contained package will

        Enumeration subPackages = aModel.getPackages();
        // Pass 2a must finish over every package before pass 2b starts. A class or association in
        // one package may rely on a superclass in another.
        while (subPackages.hasMoreElements()) {
            IPackage aSubPackage = (IPackage)subPackages.nextElement();
            visitPackagePass2a(aSubPackage) ;
        }

        // Then assign the associations.

        subPackages = aModel.getPackages();
        while (subPackages.hasMoreElements()) {
            IPackage aSubPackage = (IPackage)subPackages.nextElement();
            visitPackagePass2b(aSubPackage) ;
        }

        return null;
    }

    /**
     * This only triggers generalizations for the package and its owned subpackages. Classes and
     * associations wait for pass 2b.
     */
    public Object visitPackagePass2a(IPackage aPackage) {
        if (traceMethods) log.println("visit Package #" + tallyPackages + ": '" + aPackage.getName() + "'");
        if (getVerbose()) log.println("               fullName: '" + aPackage.getFullName() + "'");

        try {
            // instantiate the methods that establish relationships as necessary
            aPackage.get("setGeneralizations");
            // visit contents
            visitPackageContentsPass2a(aPackage) ;
        }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting package '" + aPackage.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // visit contained elements of a package
    public Object visitPackageContentsPass2a(IPackage aPackage) {
        if (getVerbose()) log.println("visit Package '" + aPackage.getName() + "' Contents Pass2");

        // NOTE: can't use convenience methods since they only recognize classes.

        // visit contained packages - don't need to set verbose again since the contained package will
        visitPackageSubPackagesPass2a(aPackage);

        // NOTE: contained classes and associations are visited in a separate pass

        return null;
    }

    public Object visitPackageSubPackagesPass2a(IPackage aPackage) {
        if (getVerbose()) log.println("visit Package '" + aPackage.getName() + "' SubPackages");

        // visit contained packages - don't need to set verbose again since the contained package will
        Enumeration subPackages = aPackage.getPackages();
        while (subPackages.hasMoreElements()) {
            IPackage aSubPackage = (IPackage)subPackages.nextElement();
            // Only packages owned by this package are descended into. A package listed under
            // another parent is not visited again from there.
            if (aSubPackage.get("package") == aPackage)
                visitPackagePass2a(aSubPackage) ;
        }

        return null;
    }

    public Object visitPackagePass2b(IPackage aPackage) {
        // tallyPackages was reset and is not incremented in pass 2, so the number printed here
        // stays at the reset value.
        if (traceMethods) log.println("visit Package #" + tallyPackages + ": '" + aPackage.getName() + "'");
        if (getVerbose()) log.println("               fullName: '" + aPackage.getFullName() + "'");

        try {
            // visit contents
            visitPackageContentsPass2b(aPackage) ;
        }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting package '" + aPackage.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // visit contained elements of a package
    public Object visitPackageContentsPass2b(IPackage aPackage) {
        if (getVerbose()) log.println("visit Package '" + aPackage.getName() + "' Contents Pass2");

        // NOTE: can't use convenience methods since they only recognize classes.

        // visit contained packages - don't need to set verbose again since the contained package will
        visitPackageSubPackagesPass2b(aPackage);

        // must follow contained packages to ensure that associations are resolved after contained classes are resolved
        visitPackageClassesPass2b(aPackage);
        visitPackageAssociationsPass2b(aPackage);

        return null;
    }

    public Object visitPackageSubPackagesPass2b(IPackage aPackage) {
        if (getVerbose()) log.println("visit Package '" + aPackage.getName() + "' SubPackages");

        // visit contained packages - don't need to set verbose again since the contained package will
        Enumeration subPackages = aPackage.getPackages();
        while (subPackages.hasMoreElements()) {
            IPackage aSubPackage = (IPackage)subPackages.nextElement();
            if (aSubPackage.get("package") == aPackage)
                visitPackagePass2b(aSubPackage) ;
        }

        return null;
    }

    public Object visitPackageClassesPass2b(IPackage aPackage) {
        if (getVerbose()) log.println("visit Package '" + aPackage.getName() + "' Classes");

        Enumeration classes = aPackage.getUmlClasses();
        while (classes.hasMoreElements()) {
            IUmlClass aUmlClass = (IUmlClass)classes.nextElement();
            // Only classes owned by this package are visited. Classes that getUmlClasses lists
            // from elsewhere are handled by their own package.
            if (aUmlClass.getPackage() == aPackage)
                visitClassPass2b(aUmlClass) ;
        }

        return null;
    }

    public Object visitPackageAssociationsPass2b(IPackage aPackage) {
        if (getVerbose()) log.println("visit Package '" + aPackage.getName() + "' Associations Pass2");

        Enumeration associations = aPackage.getAssociations();
        while (associations.hasMoreElements()) {
            IAssociation anAssociation = (IAssociation)associations.nextElement();

            // resolve the ends
            anAssociation.get("resolvedEnds");

            visitAssociationPass2b(anAssociation) ;
        }
        return null;
    }
}
