package wyd.thirdparty;

import wyd.adapter.WydExtenderBase;

/**
 * Base of the passports native code creates; results go back through the inherited
 * callbackByMethodName.
 */
public abstract class IWydPassport extends WydExtenderBase
{
    public IWydPassport(long cppObjAddr)
    {
        super(cppObjAddr);
    }
}
